// Part of the backend replacement (see Server): what a user holds besides orders. Coupons (claimed from a
// product, exchanged by code, used at checkout or, for experience coupons, on their own), exchange codes
// (data "code", each good once), delivery addresses, the balance and points with their records, goods and
// memberships with their expiry, and a new user's register gift.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class Wallet {
    static final String FOREVER = "永久有效";

    static void register(Server server) {
        server.api("coupon/canGetCoupon", Wallet::canGetCoupon);
        server.api("coupon/getCoupon", Wallet::getCoupon);
        server.api("coupon/exchange", Wallet::exchangeCoupon);
        server.api("coupon/useCoupon", Wallet::useCoupon);
        server.api("code/exchange", Wallet::exchangeCode);
        server.api("address/save_add", Wallet::saveAddress);
        server.api("address/del_address", Wallet::deleteAddress);
        server.api("user_wallet/get_recordlist", Wallet::records);
    }

    /** {coupons: [coupon nos]}: those coupons as the product offers them. */
    static void canGetCoupon(Call call) {
        call.needUser();
        JSONObject all = call.state.seed("coupon");
        JSONArray nos = call.data().getJSONArray("coupons");
        JSONArray data = new JSONArray();
        for (int i = 0; nos != null && i < nos.size(); i++) {
            JSONObject coupon = all.getJSONObject(nos.getString(i));
            if (coupon != null) data.add(coupon.fluentPut("no", nos.getString(i)).fluentPut("c_no", nos.getString(i)));
        }
        call.d("data", data);
    }

    /** {p_no, no}: claims a coupon the product offers, once. */
    static void getCoupon(Call call) {
        User user = call.needUser();
        String productNo = call.str("p_no");
        String no = call.need("no", "缺少优惠券");
        JSONObject product = call.state.seed("p").getJSONObject("product").getJSONObject(productNo);
        if (product == null || product.getJSONArray("coupons") == null || !product.getJSONArray("coupons").contains(no)) throw new Call.Fail("优惠券不存在");
        for (Object o : coupons(user)) {
            JSONObject c = (JSONObject) o;
            if (no.equals(c.getString("no")) && "get".equals(c.getString("source_type")) && productNo.equals(c.getString("source_reference_no"))) throw new Call.Fail("您已领取过该优惠券");
        }
        give(call.state, user, no, "get", productNo);
        call.dp("p.user", user.p);
    }

    /** {code}: an exchange code whose gifts are coupons. */
    static void exchangeCoupon(Call call) {
        User user = call.needUser();
        String code = code(call);
        for (Object o : call.state.seed("code").getJSONObject(code).getJSONArray("gifts")) {
            if (!"coupon".equals(((JSONObject) o).getString("type"))) throw new Call.Fail("该兑换码不能兑换优惠券，请在兑换码页面使用");
        }
        redeem(call.state, user, code);
        call.dp("p.user", user.p);
    }

    /** {code}: an exchange code's gifts go to the user; the reply lists them (a GiftDialogBean). */
    static void exchangeCode(Call call) {
        User user = call.needUser();
        JSONArray list = redeem(call.state, user, code(call));
        call.d("data", new JSONObject().fluentPut("title", "兑换成功").fluentPut("content", "以下礼品已放入您的账户")
                .fluentPut("cmd", "").fluentPut("list", list)).dp("p.user", user.p);
    }

    /** A known, unused 8-character code (any case). */
    private static String code(Call call) {
        String code = call.need("code", "请输入兑换码").toUpperCase();
        if (call.state.seed("code").getJSONObject(code) == null) throw new Call.Fail("兑换码不存在");
        if (call.state.store.usedCodes.contains(code)) throw new Call.Fail("兑换码已被使用");
        return code;
    }

    private static JSONArray redeem(State state, User user, String code) {
        state.store.usedCodes.add(code);
        JSONArray list = new JSONArray();
        for (Object o : state.seed("code").getJSONObject(code).getJSONArray("gifts")) {
            JSONObject gift = (JSONObject) o;
            String type = gift.getString("type");
            if (type.equals("coupon")) {
                list.add(item(give(state, user, gift.getString("no"), "exchange", null)));
            } else if (type.equals("balance")) {
                BigDecimal value = new BigDecimal(gift.getString("value"));
                balance(state, user, value, "兑换码 " + code, code);
                list.add(new JSONObject().fluentPut("type", "balance").fluentPut("type_name", "余额").fluentPut("name", "账户余额")
                        .fluentPut("value", "¥" + money(value)).fluentPut("cmd", "openUnit://user_wallet"));
            } else {
                JSONObject product = state.seed("p").getJSONObject("product").getJSONObject(gift.getString("no"));
                list.add(item(product, grant(user, product, gift.getString("days"))));
            }
        }
        return list;
    }

    /** {id}: an experience coupon opens its product (source_reference_no) for value days. */
    static void useCoupon(Call call) {
        User user = call.needUser();
        String id = call.need("id", "缺少优惠券");
        JSONObject coupon = null;
        for (Object o : coupons(user)) if (id.equals(((JSONObject) o).getString("id"))) coupon = (JSONObject) o;
        if (coupon == null) throw new Call.Fail("优惠券不存在");
        if (!"exp".equals(coupon.getString("type"))) throw new Call.Fail("该优惠券请在下单时使用");
        if (!usable(coupon)) throw new Call.Fail("1".equals(coupon.getString("used")) ? "优惠券已使用" : "优惠券已过期");
        JSONObject product = call.state.seed("p").getJSONObject("product").getJSONObject(coupon.getString("source_reference_no"));
        if (product == null) throw new Call.Fail("商品不存在");
        coupon.put("used", "1");
        grant(user, product, coupon.getString("value"));
        count(user);
        call.dp("p.user", user.p);
    }

    /** A coupon of the data file becomes the user's, valid from now. */
    static JSONObject give(State state, User user, String no, String source, String reference) {
        JSONObject coupon = state.seed("coupon").getJSONObject(no);
        long from = State.now();
        long to = "deadline".equals(coupon.getString("period_type"))
                ? LocalDate.parse(coupon.getString("period_value")).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - 1
                : from + coupon.getLongValue("period_value") * 86400;
        coupon.fluentPut("id", "K" + state.nextId()).fluentPut("no", no).fluentPut("c_no", no)
                .fluentPut("starttime", LocalDate.now().toString()).fluentPut("pd_from", String.valueOf(from))
                .fluentPut("pd_to", String.valueOf(to)).fluentPut("source_type", source).fluentPut("used", "0");
        if (reference != null) coupon.put("source_reference_no", reference);
        coupons(user).add(0, coupon);
        count(user);
        return coupon;
    }

    static JSONArray coupons(User user) {
        return user.p.getJSONArray("coupon");
    }

    static boolean usable(JSONObject coupon) {
        long now = State.now();
        return !"1".equals(coupon.getString("used")) && coupon.getLongValue("pd_from") <= now && now <= coupon.getLongValue("pd_to");
    }

    /** p.user.profile.coupon: how many coupons the user can still use. */
    static void count(User user) {
        int n = 0;
        for (Object o : coupons(user)) if (usable((JSONObject) o)) n++;
        user.profile().put("coupon", String.valueOf(n));
    }

    private static JSONObject item(JSONObject coupon) {
        String unit = coupon.getString("type").equals("cash") ? "元" : coupon.getString("type").equals("disc") ? "折" : "天";
        return new JSONObject().fluentPut("type", "coupon").fluentPut("type_name", "优惠券").fluentPut("name", coupon.getString("name"))
                .fluentPut("no", coupon.getString("no")).fluentPut("value", coupon.getString("value") + unit).fluentPut("cmd", "openUnit://coupon");
    }

    /** A gift row for goods the user now holds until expiry. */
    static JSONObject item(JSONObject product, String expiry) {
        String type = product.getString("type");
        String name = type.equals("course") ? "课程" : type.equals("question_set") ? "题库" : type.equals("identity") ? "会员" : "商品";
        return new JSONObject().fluentPut("type", type).fluentPut("type_name", name).fluentPut("name", product.getString("name"))
                .fluentPut("no", product.getString("no")).fluentPut("value", expiry.equals(FOREVER) ? expiry : "有效期至" + expiry)
                .fluentPut("cmd", "openUnit://" + type + "?no=" + product.getString("no"));
    }

    /**
     * The product becomes the user's (p.user.virtual_goods.&lt;type&gt; {key, expiry}) for this many days, counted
     * from the end of what the user still holds; a date (a plan's period of type date): until that date, unless the user
     * holds it longer; no days: without expiry. Returns the expiry (yyyy-MM-dd or FOREVER).
     */
    static String grant(User user, JSONObject product, String days) {
        String type = product.getString("type");
        JSONObject goods = user.p.getJSONObject("virtual_goods");
        JSONArray owned = goods.getJSONArray(type);
        if (owned == null) goods.put(type, owned = new JSONArray());
        JSONObject entry = null;
        for (Object o : owned) if (product.getString("no").equals(((JSONObject) o).getString("key"))) entry = (JSONObject) o;
        if (entry == null) owned.add(entry = new JSONObject(true).fluentPut("key", product.getString("no")).fluentPut("expiry", ""));
        String expiry = entry.getString("expiry");
        if (days == null || days.isEmpty()) {
            expiry = FOREVER;
        } else if (days.contains("-")) {
            if (!expiry.equals(FOREVER) && expiry.compareTo(days) < 0) expiry = days;
        } else if (!expiry.equals(FOREVER)) {
            LocalDate yesterday = LocalDate.now().minusDays(1);
            LocalDate end = expiry.isEmpty() || LocalDate.parse(expiry).isBefore(yesterday) ? yesterday : LocalDate.parse(expiry);
            expiry = end.plusDays(Long.parseLong(days)).toString();
        }
        entry.put("expiry", expiry);
        return expiry;
    }

    /** The user holds the product and it has not expired. */
    static boolean owns(User user, String type, String no) {
        JSONArray owned = user.p.getJSONObject("virtual_goods").getJSONArray(type);
        for (int i = 0; owned != null && i < owned.size(); i++) {
            JSONObject entry = owned.getJSONObject(i);
            if (no.equals(entry.getString("key"))) {
                String expiry = entry.getString("expiry");
                return expiry.equals(FOREVER) || !LocalDate.parse(expiry).isBefore(LocalDate.now());
            }
        }
        return false;
    }

    /** The balance changes by this amount, with a record. */
    static void balance(State state, User user, BigDecimal change, String description, String reference) {
        BigDecimal balance = new BigDecimal(user.profile().getString("balance")).add(change);
        user.profile().put("balance", money(balance));
        record(state, user, "balance", (change.signum() > 0 ? "+" : "") + money(change), money(balance), description, reference);
    }

    /** Points: one for each whole yuan paid. */
    static void points(State state, User user, BigDecimal paid, String description, String reference) {
        int points = paid.intValue();
        if (points <= 0) return;
        int integral = user.profile().getIntValue("integral") + points;
        user.profile().put("integral", String.valueOf(integral));
        record(state, user, "integral", "+" + points, String.valueOf(integral), description, reference);
    }

    private static void record(State state, User user, String type, String money, String amount, String description, String reference) {
        state.store.records.add(0, new JSONObject(true).fluentPut("id", state.nextId()).fluentPut("userid", user.id)
                .fluentPut("paymenttype", type).fluentPut("money", money).fluentPut("amount", amount)
                .fluentPut("created", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")))
                .fluentPut("reference_no", reference).fluentPut("description", description).fluentPut("addition", "").fluentPut("reason", description));
    }

    /** {type: balance|integral, page from 1}: the user's records, newest first. */
    static void records(Call call) {
        User user = call.needUser();
        String type = call.need("type", "缺少记录类型");
        if (!type.equals("balance") && !type.equals("integral")) throw new Call.Fail("记录类型错误");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : call.state.store.records) if (user.id.equals(r.getString("userid")) && type.equals(r.getString("paymenttype"))) rows.add(r);
        call.d("data", page(rows, call.data().getIntValue("page")));
    }

    static JSONArray page(List<JSONObject> rows, int page) {
        int from = Math.min(rows.size(), (Math.max(1, page) - 1) * Store.PAGE_SIZE);
        return new JSONArray(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + Store.PAGE_SIZE))));
    }

    /** {id ("" for a new one), consignee, phone, text (area), address, default "1"|"0"}. */
    static void saveAddress(Call call) {
        User user = call.needUser();
        String consignee = call.need("consignee", "请输入收货人姓名");
        String phone = call.need("phone", "请输入正确的手机号码");
        if (!phone.matches("1\\d{10}")) throw new Call.Fail("请输入正确的手机号码");
        String text = call.need("text", "请选择所在地区");
        String detail = call.need("address", "请输入详细地址");
        JSONArray list = addresses(user);
        JSONObject address = null;
        String id = call.str("id");
        if (id.isEmpty()) {
            list.add(address = new JSONObject(true).fluentPut("id", call.state.nextId()));
        } else {
            for (Object o : list) if (id.equals(((JSONObject) o).getString("id"))) address = (JSONObject) o;
            if (address == null) throw new Call.Fail("地址不存在");
        }
        boolean isDefault = call.str("default").equals("1") || list.size() == 1;
        if (isDefault) for (Object o : list) ((JSONObject) o).put("default", 0);
        address.fluentPut("consignee", consignee).fluentPut("phone", phone).fluentPut("text", text).fluentPut("address", detail)
                .fluentPut("default", isDefault ? 1 : 0);
        call.dp("p.user.address", list);
    }

    /** {id}. */
    static void deleteAddress(Call call) {
        User user = call.needUser();
        String id = call.need("id", "缺少地址");
        JSONArray list = addresses(user);
        if (!list.removeIf(o -> id.equals(((JSONObject) o).getString("id")))) throw new Call.Fail("地址不存在");
        call.dp("p.user.address", list);
    }

    private static JSONArray addresses(User user) {
        JSONArray list = user.p.getJSONArray("address");
        if (list == null) user.p.put("address", list = new JSONArray());
        return list;
    }

    /**
     * A user who has just registered gets the register gift (data "register_gift": its coupons); the reply's
     * p.user carries it as register_gift once, for the main page to show.
     */
    static void registerGift(Call call, User user) {
        JSONObject gift = call.state.seed("register_gift");
        JSONArray list = new JSONArray();
        for (Object no : gift.getJSONArray("coupons")) list.add(item(give(call.state, user, (String) no, "register", null)));
        JSONObject p = call.state.seed("p");
        p.put("user", ((JSONObject) user.p.clone()).fluentPut("register_gift", new JSONObject().fluentPut("title", gift.getString("title"))
                .fluentPut("content", gift.getString("content")).fluentPut("cmd", "openUnit://coupon").fluentPut("list", list)));
        call.dp("p", p);
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
