// Part of the backend replacement (see Server): courses. Adding a free course to the user's own.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Course {
    static void register(Server server) {
        server.api("course/addVirtual", Course::addVirtual);
    }

    /** {no, item_no}: a free product the user may see becomes the user's, without expiry. */
    static void addVirtual(Call call) {
        User user = call.needUser();
        String no = call.need("no", "缺少商品编号");
        JSONObject product = call.state.seed("p").getJSONObject("product").getJSONObject(no);
        if (product == null || !Home.visible(product, user)) throw new Call.Fail("商品不存在");
        if (!"free".equals(product.getString("usability"))) throw new Call.Fail("该商品需购买后学习");
        String type = product.getString("type");
        JSONObject goods = user.p.getJSONObject("virtual_goods");
        JSONArray owned = goods.getJSONArray(type);
        if (owned == null) goods.put(type, owned = new JSONArray());
        for (Object o : owned) if (no.equals(((JSONObject) o).getString("key"))) return;
        owned.add(new JSONObject(true).fluentPut("key", no).fluentPut("expiry", "永久有效"));
        call.dp("p.user.virtual_goods." + type, owned);
    }
}
