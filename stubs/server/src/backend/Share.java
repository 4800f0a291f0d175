// Part of the backend replacement (see Server): what the app shares (share/info). The page shared is this
// server's share page for the item.
package backend;

import com.alibaba.fastjson.JSONObject;

public class Share {
    static void register(Server server) {
        server.api("share/info", call -> {
            String action = call.need("action", "缺少分享类型");
            String no = call.str("no");
            String title = call.str("name");
            if (action.equals("product")) {
                JSONObject product = call.state.seed("p").getJSONObject("product");
                JSONObject item = product == null ? null : product.getJSONObject(no);
                if (item == null) throw new Call.Fail("商品不存在");
                title = item.getString("name");
            } else if (title.isEmpty()) {
                title = action.equals("question") ? "来做这道题" : "知点：随时随地学习";
            }
            call.d("title", title)
                    .d("content", "我在知点学习，一起来吧")
                    .d("img", "")
                    .d("url", call.state.base + "files/share.html?action=" + action + "&no=" + no);
        });
    }
}
