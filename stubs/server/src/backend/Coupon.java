// Part of the backend replacement (see Server): the coupons a product hands out (seed "coupon", by no), each
// claimed once by a user into p.user.coupon.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;

public class Coupon {
    static void register(Server server) {
        server.api("coupon/canGetCoupon", Coupon::offered);
        server.api("coupon/getCoupon", Coupon::claim);
    }

    /** {coupons: [no]}: those of the coupons still handed out. */
    static void offered(Call call) {
        JSONObject all = call.state.seed("coupon");
        JSONArray nos = call.data().getJSONArray("coupons");
        JSONArray data = new JSONArray();
        for (int i = 0; nos != null && i < nos.size(); i++) {
            JSONObject coupon = all.getJSONObject(nos.getString(i));
            if (coupon != null && end(coupon) > State.now()) data.add(coupon);
        }
        call.d("data", data);
    }

    /** {p_no, no}: a coupon of the product, claimed once; it holds from now for its period or to its deadline. */
    static void claim(Call call) {
        User user = call.needUser();
        String pNo = call.need("p_no", "缺少商品编号"), no = call.need("no", "缺少优惠券");
        JSONObject product = call.state.seed("p").getJSONObject("product").getJSONObject(pNo);
        JSONObject coupon = call.state.seed("coupon").getJSONObject(no);
        if (product == null || coupon == null || !product.getJSONArray("coupons").contains(no) || end(coupon) <= State.now()) {
            throw new Call.Fail("优惠券不存在或已结束");
        }
        JSONArray mine = user.p.getJSONArray("coupon");
        if (Course.entry(mine, "no", no) != null) throw new Call.Fail("已领取过该优惠券");
        mine.add(coupon.fluentPut("id", call.state.nextId()).fluentPut("source_type", "get").fluentPut("source_reference_no", pNo)
                .fluentPut("used", "0").fluentPut("pd_from", String.valueOf(State.now())).fluentPut("pd_to", String.valueOf(end(coupon))));
        user.profile().put("coupon", String.valueOf(mine.size()));
        call.dp("p.user.coupon", mine).dp("p.user.profile.coupon", user.profile().getString("coupon"));
    }

    /** When a coupon claimed now ends: its period (days) from now, or the end of its deadline day. */
    static long end(JSONObject coupon) {
        if ("period".equals(coupon.getString("period_type"))) return State.now() + coupon.getLongValue("period_value") * 86400;
        return LocalDate.parse(coupon.getString("period_value")).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - 1;
    }
}
