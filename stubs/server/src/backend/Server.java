// Replacement for the app's backend server (not available): a small HTTP server on 127.0.0.1 that keeps its
// state in memory, seeded from stubs/server/data/*.json, and does each endpoint's work from the request.
// Protocol: POST /<unit>/<action> with {data, token, client, client_code, submit}; the reply is
// {"rt":{"s":1|0,"d":{...}},"dp":{path: value},"submitted":[keys],"token":"..."}.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Server {
    public static final int DEFAULT_PORT = 8765;

    public interface Api {
        void handle(Call call);
    }

    /** Handles one pending submit entry of the app's queue (its "action"). */
    public interface Submit {
        void handle(Call call, JSONObject entry);
    }

    /** A web page served by GET /<path>?<query>. */
    public interface Page {
        String html(State state, String query);
    }

    public State state;
    private final File dataDir;
    private final int port;
    private final HttpServer http;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Submit> submits = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();

    public Server(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.port = port;
        reset();
        Startup.register(this);
        Share.register(this);
        Portal.register(this);
        Settings.register(this);
        Message.register(this);
        Factor.register(this);
        Task.register(this);
        Home.register(this);
        Course.register(this);
        Exercise.register(this);
        QuestionSet.register(this);
        Records.register(this);
        Store.register(this);
        Wallet.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
    }

    public static Server start(int port, File dataDir) throws IOException {
        Server server = new Server(port, dataDir);
        server.http.start();
        return server;
    }

    /** Back to the seed state: no users, no sessions, nothing bought. */
    public synchronized void reset() throws IOException {
        state = new State(dataDir, "http://127.0.0.1:" + port + "/");
    }

    public void stop() {
        http.stop(0);
    }

    public void api(String path, Api api) {
        apis.put(path, api);
    }

    public void submit(String action, Submit submit) {
        submits.put(action, submit);
    }

    public void page(String path, Page page) {
        pages.put(path, page);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        File file = state.file(path);
        byte[] uploaded = state.uploads.get(path);
        if (file != null) {
            out = java.nio.file.Files.readAllBytes(file.toPath());
            type = java.net.URLConnection.guessContentTypeFromName(file.getName());
        } else if (pages.containsKey(path)) {
            synchronized (this) {
                out = pages.get(path).html(state, ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            }
            type = "text/html; charset=utf-8";
        } else if (uploaded != null) {
            out = uploaded;
            type = java.net.URLConnection.guessContentTypeFromName(path);
        } else if (path.equals("upload/file")) {
            out = Upload.receive(this, ex.getRequestURI().getQuery(), ex.getRequestBody().readAllBytes());
        } else {
            out = handle(path, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Runs one call: its pending submits, then its endpoint. */
    public synchronized String handle(String path, String body) {
        JSONObject request;
        try {
            request = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        } catch (RuntimeException e) {
            request = new JSONObject();
        }
        Call call = new Call(state, request);
        JSONObject pending = request.getJSONObject("submit");
        if (pending != null) {
            for (String key : pending.keySet()) {
                JSONObject entry = pending.getJSONObject(key);
                Submit submit = submits.get(entry.getString("action"));
                if (submit != null) submit.handle(call, entry);
                call.submitted(key);
            }
        }
        Api api = apis.get(path);
        try {
            if (api == null) throw new Call.Fail("未知的接口 " + path);
            api.handle(call);
        } catch (Call.Fail fail) {
            call.fail(fail.getMessage());
        }
        String reply = call.reply();
        System.out.println("[server] " + path + " <- " + body.length() + " bytes, -> " + (call.failed() ? "fail: " + call.message() : "ok"));
        return reply;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, data);
        System.out.println("[server] listening on 127.0.0.1:" + port + ", data from " + data.getAbsolutePath());
    }
}
