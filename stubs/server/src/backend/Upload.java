// Part of the backend replacement (see Server): the cloud store stand-in the app's CosxmlHelper uploads to.
// POST /upload/file?name=<file name> with the file's bytes; the file is kept in memory and served back at
// GET /files/uploads/<n>_<name>, whose address the reply gives as rt.d.url.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class Upload {
    static byte[] receive(Server server, String query, byte[] bytes) {
        String name = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("name=")) name = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
        }
        synchronized (server) {
            State state = server.state;
            Call call = new Call(state, new JSONObject());
            if (name.isEmpty()) {
                call.fail("缺少文件名");
            } else {
                String path = "files/uploads/" + state.nextId() + "_" + name.replaceAll("[^\\w.-]", "_");
                state.uploads.put(path, bytes);
                call.d("url", state.base + path);
            }
            System.out.println("[server] upload/file <- " + bytes.length + " bytes, -> " + (call.failed() ? "fail: " + call.message() : "ok"));
            return call.reply().getBytes(StandardCharsets.UTF_8);
        }
    }
}
