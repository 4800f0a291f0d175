// Part of the backend replacement (see Server): the store. Recommended goods, the checkout (user_transaction:
// an order's bill with coupons and balance; online payments, pending until the payment provider reports them
// paid, which the Alipay and WeChat stand-ins never do; buying what needs no online payment; recharging),
// completing an order (goods, memberships, stock, balance, coupons, points, the promoter's income), orders and
// group buys (a "mixed" case: the goods come when the group is full).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {
    static final int PAGE_SIZE = 10;
    /** How long a group buy stays open, in seconds. */
    static final long GROUP_LIFE = 86400;

    /** What the store keeps: orders and wallet records (newest first), payments, group buys, used codes, stock sold. */
    public static class Books {
        public final List<JSONObject> orders = new ArrayList<>();
        public final List<JSONObject> records = new ArrayList<>();
        public final Map<String, Payment> payments = new HashMap<>();
        public final Map<String, JSONObject> groups = new LinkedHashMap<>();
        public final Set<String> usedCodes = new HashSet<>();
        final Map<String, Integer> sold = new HashMap<>();
    }

    /** An online payment: pending until the provider reports it paid (paid = true), then done once. */
    public static class Payment {
        public final String no;
        final String userId;
        final Bill bill;
        final BigDecimal amount;
        public boolean paid;
        JSONObject result;

        Payment(String no, String userId, Bill bill, BigDecimal amount) {
            this.no = no;
            this.userId = userId;
            this.bill = bill;
            this.amount = amount;
        }
    }

    /** An order being bought: its lines, the coupons chosen, and what is paid how. */
    static class Bill {
        final List<JSONObject[]> lines = new ArrayList<>();
        final List<JSONObject> coupons = new ArrayList<>();
        final JSONArray usable = new JSONArray();
        BigDecimal total = BigDecimal.ZERO, coupon = BigDecimal.ZERO, balance = BigDecimal.ZERO, pay = BigDecimal.ZERO;
        int count;
        boolean shipping;
        JSONObject group, address;
        String names = "";
    }

    static void register(Server server) {
        server.api("stores_product/recommendInfo", Store::recommend);
        server.api("stores_product/mixedInfo", Store::groupsOpen);
        server.api("stores_product/mixedSuccess", Store::groupMembers);
        server.api("user_transaction/init", Store::init);
        server.api("user_transaction/prepared_pay", Store::preparePay);
        server.api("user_transaction/check_pay_result", Store::checkPay);
        server.api("user_transaction/buy", Store::buy);
        server.api("user_order/listData", call -> {
            User user = call.needUser();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : call.state.store.orders) if (user.id.equals(o.getString("user"))) rows.add(o);
            call.d("data", Wallet.page(rows, call.data().getIntValue("page")));
        });
        server.api("user_order/detail", call -> call.d("data", order(call, call.need("id", "缺少订单"))));
        server.api("favorite/submit", Store::favorite);
    }

    /** {item_no, type, action: add|del}: p.user.favorite.&lt;type&gt; [{no, addtime}]. */
    static void favorite(Call call) {
        User user = call.needUser();
        String no = call.need("item_no", "缺少收藏内容");
        String type = call.need("type", "缺少收藏类型");
        JSONObject favorite = user.p.getJSONObject("favorite");
        JSONArray list = favorite.getJSONArray(type);
        if (list == null) favorite.put(type, list = new JSONArray());
        list.removeIf(o -> no.equals(((JSONObject) o).getString("no")));
        if (call.str("action").equals("add")) list.add(0, new JSONObject(true).fluentPut("no", no).fluentPut("addtime", Exercise.now()));
        call.dp("p.user.favorite." + type, list);
    }

    /** {no, st_id}: other goods of the product's store category (else all recommended goods). */
    static void recommend(Call call) {
        String no = call.str("no");
        JSONArray ids = null;
        for (Object o : call.state.seed("p").getJSONArray("stores")) {
            if (((JSONObject) o).getString("id").equals(call.str("st_id"))) ids = ((JSONObject) o).getJSONArray("child");
        }
        JSONObject products = call.state.seed("p").getJSONObject("product");
        JSONArray data = new JSONArray();
        for (String key : products.keySet()) {
            JSONObject p = products.getJSONObject(key);
            boolean goods = p.getString("type").equals("physicalgoods") || p.getString("type").equals("package");
            if (!key.equals(no) && Home.visible(p, call.user()) && (ids != null ? ids.contains(key) : goods && p.getIntValue("recommend") == 1)) data.add(p);
        }
        call.d("data", data);
    }

    /** The checkout page: an order's bill, or the recharge page. A visitor is sent to log in. */
    static void init(Call call) {
        String action = call.str("action");
        JSONObject config = call.state.seed("u").getJSONObject("user_transaction");
        if (call.user() == null) {
            call.d("cmds", "openUnit://portal");
        } else if (action.equals("recharge")) {
            for (Map.Entry<String, Object> e : config.getJSONObject("recharge").entrySet()) call.d(e.getKey(), e.getValue());
        } else if (action.equals("transaction")) {
            Bill bill = bill(call, call.user());
            JSONObject page = config.getJSONObject("transaction");
            boolean online = bill.pay.signum() > 0;
            JSONObject first = bill.lines.get(0)[0], plan = bill.lines.get(0)[1];
            JSONArray list = new JSONArray();
            for (JSONObject[] line : bill.lines) {
                list.add(new JSONObject().fluentPut("img", line[0].getString("img")).fluentPut("label", line[0].getString("name") + " " + line[1].getString("name"))
                        .fluentPut("amount", line[1].getString("amount")).fluentPut("number", line[2].getString("count")));
            }
            String count = "共" + bill.count + "件";
            call.d("topbar", page.get("topbar")).d("coupons", bill.usable)
                    .d("products", new JSONObject().fluentPut("lable", page.getJSONObject("products").getString("lable")).fluentPut("list", list)
                            .fluentPut("total", bill("商品总额", bill.total, count).fluentPut("type", "total"))
                            .fluentPut("cost_balance", bill("余额抵扣", bill.balance, ""))
                            .fluentPut("cost_coupons", bill("优惠券", bill.coupon, bill.coupons.isEmpty() ? bill.usable.size() + "张可用" : "已选" + bill.coupons.size() + "张"))
                            .fluentPut("cost_payment", bill("实付款：", bill.pay, count)))
                    .d("pay_btn", new JSONObject().fluentPut("label", page.getJSONObject("pay_btn").getString(online ? "label" : "free_label")))
                    .d("explanation", page.get("explanation")).d("result", new JSONObject().fluentPut("cmd", next(first)))
                    .d("parameters", online ? "0" : "1").d("case_type", plan.getString("type")).d("case_people", plan.getString("people"));
            if (online) call.d("pay_method", page.get("pay_method"));
            if (bill.shipping) call.d("address", page.get("address"));
            if (bill.group != null) call.d("case_endtime", bill.group.getString("endtime"));
        } else {
            throw new Call.Fail("未知的操作");
        }
    }

    private static JSONObject bill(String text, BigDecimal amount, String number) {
        return new JSONObject().fluentPut("text", text).fluentPut("amount", Wallet.money(amount)).fluentPut("number", number);
    }

    /** Where the success page leads: the goods bought, or the orders for goods sent by post. */
    private static String next(JSONObject product) {
        String type = product.getString("type");
        boolean virtual = type.equals("course") || type.equals("question_set") || type.equals("identity");
        return virtual ? "openUnit://" + type + "?no=" + product.getString("no") : "openUnit://user_order";
    }

    /**
     * The bill of the call's {products: [{no, case, count}], coupons: [ids], extras: {mixed_key}}: coupons first
     * (discounts, then cash), then the balance, the rest paid online.
     */
    static Bill bill(Call call, User user) {
        Bill bill = new Bill();
        JSONArray items = array(call.data().get("products"));
        if (items.isEmpty()) throw new Call.Fail("请选择商品");
        JSONObject products = call.state.seed("p").getJSONObject("product");
        boolean coupons = true, balance = true;
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject product = products.getJSONObject(item.getString("no"));
            if (product == null || !Home.visible(product, user)) throw new Call.Fail("商品不存在");
            String type = product.getString("type");
            boolean virtual = !type.equals("physicalgoods") && !type.equals("package");
            int count = virtual ? 1 : Math.max(1, item.getIntValue("count"));
            String caseId = item.getString("case") == null ? "" : item.getString("case");
            JSONObject plan = null;
            for (Object o : product.getJSONArray("case_list")) {
                JSONObject c = (JSONObject) o;
                if (caseId.isEmpty() ? plan == null : caseId.equals(c.getString("id"))) plan = c;
            }
            if (plan == null || !"buy".equals(product.getString("usability"))) throw new Call.Fail("该商品不能购买");
            if (virtual && !type.equals("identity") && Wallet.owns(user, type, product.getString("no"))) throw new Call.Fail("您已拥有该商品");
            if (!virtual && stock(call.state, product.getString("no")) < count) throw new Call.Fail("库存不足");
            bill.lines.add(new JSONObject[]{product, plan, new JSONObject().fluentPut("count", count)});
            bill.total = bill.total.add(new BigDecimal(plan.getString("amount")).multiply(BigDecimal.valueOf(count)));
            bill.count += count;
            bill.shipping |= !virtual;
            bill.names += (bill.names.isEmpty() ? "" : "、") + product.getString("name");
            coupons &= "1".equals(product.getString("coupon_useable"));
            balance &= "1".equals(product.getString("balance_useable"));
        }
        if ("mixed".equals(bill.lines.get(0)[1].getString("type"))) bill.group = group(call, user, bill.lines.get(0)[0].getString("no"));
        JSONArray chosen = array(call.data().get("coupons"));
        for (Object o : Wallet.coupons(user)) {
            JSONObject c = (JSONObject) o;
            boolean fits = coupons && Wallet.usable(c) && !c.getString("type").equals("exp") && bill.total.compareTo(new BigDecimal(c.getString("preq"))) >= 0;
            if (fits) bill.usable.add(c);
            if (chosen.contains(c.getString("id"))) {
                if (!fits) throw new Call.Fail("优惠券" + c.getString("name") + "不可用于该订单");
                bill.coupons.add(c);
            }
        }
        if (bill.coupons.size() < chosen.size()) throw new Call.Fail("优惠券不存在");
        BigDecimal left = bill.total;
        for (JSONObject c : bill.coupons) {
            if (bill.coupons.size() > 1 && !"1".equals(c.getString("superposition"))) throw new Call.Fail(c.getString("name") + "不能与其他优惠券同时使用");
            if (c.getString("type").equals("disc")) left = left.multiply(new BigDecimal(c.getString("value"))).divide(BigDecimal.TEN, 2, BigDecimal.ROUND_HALF_UP);
        }
        for (JSONObject c : bill.coupons) if (c.getString("type").equals("cash")) left = left.subtract(new BigDecimal(c.getString("value"))).max(BigDecimal.ZERO);
        bill.coupon = bill.total.subtract(left);
        if (balance) bill.balance = left.min(new BigDecimal(user.profile().getString("balance")));
        bill.pay = left.subtract(bill.balance);
        if (bill.shipping) {
            JSONObject address = call.data().getJSONObject("address_data");
            if (address != null && !address.getString("consignee").isEmpty()) bill.address = address;
        }
        return bill;
    }

    /** A JSON array sent as an array or as its text. */
    private static JSONArray array(Object value) {
        if (value instanceof JSONArray) return (JSONArray) value;
        try {
            JSONArray array = value == null ? null : JSON.parseArray(value.toString());
            return array == null ? new JSONArray() : array;
        } catch (RuntimeException e) {
            return new JSONArray();
        }
    }

    private static int stock(State state, String no) {
        JSONObject stock = state.seed("stock");
        return stock.containsKey(no) ? stock.getIntValue(no) - state.store.sold.getOrDefault(no, 0) : Integer.MAX_VALUE;
    }

    /** The group the buyer joins (extras.mixed_key), or a new one they open. */
    private static JSONObject group(Call call, User user, String no) {
        Object extras = call.data().get("extras");
        JSONObject ex = extras instanceof JSONObject ? (JSONObject) extras : extras == null ? new JSONObject() : JSON.parseObject(extras.toString());
        String key = ex == null || ex.getString("mixed_key") == null ? "" : ex.getString("mixed_key");
        if (key.isEmpty()) {
            return new JSONObject().fluentPut("no", no).fluentPut("members", new JSONArray()).fluentPut("endtime", String.valueOf(State.now() + GROUP_LIFE));
        }
        JSONObject group = call.state.store.groups.get(key);
        if (group == null || !no.equals(group.getString("no")) || !open(group)) throw new Call.Fail("拼团不存在或已结束");
        if (group.getJSONArray("members").contains(user.id)) throw new Call.Fail("您已在该拼团中");
        return group;
    }

    private static boolean open(JSONObject group) {
        return group.getJSONArray("members").size() < group.getIntValue("people") && group.getLongValue("endtime") > State.now();
    }

    /** {reason: transaction (+ the order, amount, address_data) | recharge (+ amount), paymentmethod: alipay|weixin}. */
    static void preparePay(Call call) {
        User user = call.needUser();
        String method = call.str("paymentmethod");
        if (!method.equals("alipay") && !method.equals("weixin")) throw new Call.Fail("请选择支付方式");
        Bill bill = null;
        BigDecimal amount;
        if (call.str("reason").equals("recharge")) {
            if (!call.str("amount").matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(call.str("amount")).signum() <= 0) throw new Call.Fail("请输入正确的充值金额");
            amount = new BigDecimal(call.str("amount"));
        } else if (call.str("reason").equals("transaction")) {
            bill = bill(call, user);
            if (bill.pay.signum() == 0) throw new Call.Fail("该订单无需在线支付");
            if (bill.shipping && bill.address == null) throw new Call.Fail("请选择收货地址");
            if (!call.str("amount").equals(Wallet.money(bill.pay))) throw new Call.Fail("订单金额已变化，请返回重新下单");
            amount = bill.pay;
        } else {
            throw new Call.Fail("未知的支付类型");
        }
        Payment payment = new Payment("P" + stamp() + call.state.nextId(), user.id, bill, amount);
        call.state.store.payments.put(payment.no, payment);
        String subject = bill == null ? "余额充值" : bill.names;
        // This Alipay order string carries no sign (nor sign_type or biz_content), whereas
        // Alipay's app payment takes a signed order string, so the Alipay SDK is not given an
        // order it can pay.
        Object order = method.equals("alipay")
                ? "app_id=zhidian&method=alipay.trade.app.pay&out_trade_no=" + payment.no + "&total_amount=" + Wallet.money(amount) + "&subject=" + subject
                : new JSONObject().fluentPut("appid", "wxzhidian").fluentPut("partnerid", "zhidian").fluentPut("prepayid", payment.no)
                .fluentPut("package", "Sign=WXPay").fluentPut("noncestr", UUID.randomUUID().toString().replace("-", ""))
                .fluentPut("timestamp", String.valueOf(State.now())).fluentPut("sign", "");
        call.d("no", payment.no).d("id", payment.no).d("create_data", order instanceof String ? order : JSON.toJSONString(order));
    }

    /** {no}: status 1 paid (the order is completed once; data: its gifts), else 2 pending. */
    static void checkPay(Call call) {
        User user = call.needUser();
        Payment payment = call.state.store.payments.get(call.str("no"));
        if (payment == null || !payment.userId.equals(user.id)) throw new Call.Fail("支付单不存在");
        if (!payment.paid) {
            call.d("status", 2);
            return;
        }
        if (payment.result == null) {
            payment.result = payment.bill == null ? new JSONObject().fluentPut("title", "充值成功").fluentPut("list", new JSONArray())
                    : complete(call.state, user, payment.bill, payment.amount);
            if (payment.bill == null) Wallet.balance(call.state, user, payment.amount, "余额充值", payment.no);
        }
        call.d("status", 1).d("data", payment.result).dp("p.user", user.p);
    }

    /** {mode: transaction, products, coupons, address_data, extras}: an order that needs no online payment. */
    static void buy(Call call) {
        User user = call.needUser();
        Bill bill = bill(call, user);
        if (bill.pay.signum() > 0) throw new Call.Fail("余额不足，请选择在线支付");
        if (bill.shipping && bill.address == null) throw new Call.Fail("请选择收货地址");
        call.d("data", complete(call.state, user, bill, BigDecimal.ZERO)).dp("p.user", user.p);
    }

    /** The order is paid: the buyer's goods, stock, balance, coupons, points, the order record, the promoter's income. */
    static JSONObject complete(State state, User user, Bill bill, BigDecimal online) {
        String no = "D" + stamp() + state.nextId();
        if (bill.balance.signum() > 0) Wallet.balance(state, user, bill.balance.negate(), "购买 " + bill.names, no);
        for (JSONObject c : bill.coupons) c.put("used", "1");
        Wallet.count(user);
        JSONArray gifts = new JSONArray(), products = new JSONArray();
        for (JSONObject[] line : bill.lines) {
            JSONObject product = line[0], plan = line[1];
            int count = line[2].getIntValue("count");
            state.store.sold.merge(product.getString("no"), count, Integer::sum);
            products.add(new JSONObject().fluentPut("img", product.getString("img")).fluentPut("name", product.getString("name") + " " + plan.getString("name"))
                    .fluentPut("number", String.valueOf(count)).fluentPut("type", product.getString("type")).fluentPut("amount", plan.getString("amount")));
            if (bill.group != null) {
                join(state, user, bill.group, product, plan);
            } else if (!product.getString("type").matches("physicalgoods|package")) {
                gifts.add(Wallet.item(product, Wallet.grant(user, product, plan.getJSONObject("period").getString("value"))));
            }
        }
        BigDecimal paid = bill.balance.add(online);
        JSONObject order = new JSONObject(true).fluentPut("id", state.nextId()).fluentPut("no", no).fluentPut("user", user.id)
                .fluentPut("status", bill.shipping ? 0 : 1).fluentPut("status_name", bill.shipping ? "待发货" : "已完成")
                .fluentPut("created", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .fluentPut("amount", Wallet.money(paid)).fluentPut("number", String.valueOf(bill.count)).fluentPut("products", products);
        if (bill.address != null) {
            order.put("address", new JSONObject().fluentPut("consignee", bill.address.getString("consignee")).fluentPut("mobile", bill.address.getString("phone"))
                    .fluentPut("text", bill.address.getString("text") + bill.address.getString("address")));
        }
        state.store.orders.add(0, order);
        Wallet.points(state, user, paid, "购买 " + bill.names, no);
        if (paid.signum() > 0) Factor.paid(state, user, no, paid.doubleValue(), "购买 " + bill.names);
        return new JSONObject().fluentPut("title", "购买成功").fluentPut("content", "以下商品已放入您的账户").fluentPut("cmd", next(bill.lines.get(0)[0])).fluentPut("list", gifts);
    }

    /** The buyer joins the group (a new one gets its key); when it is full, every member gets the goods. */
    private static void join(State state, User user, JSONObject group, JSONObject product, JSONObject plan) {
        if (!group.containsKey("key")) {
            group.fluentPut("key", "G" + state.nextId()).fluentPut("people", plan.getIntValue("people")).fluentPut("leader", user.id);
            state.store.groups.put(group.getString("key"), group);
        }
        JSONArray members = group.getJSONArray("members");
        members.add(user.id);
        if (members.size() < group.getIntValue("people")) return;
        for (Object id : members) Wallet.grant(state.users.get((String) id), product, plan.getJSONObject("period").getString("value"));
    }

    /** {no}: the open groups of a group-buy product ({key, id, nickname, portrait, number}) and the user's own (selfmixed). */
    static void groupsOpen(Call call) {
        User user = call.user();
        String self = "";
        JSONArray list = new JSONArray();
        for (JSONObject group : call.state.store.groups.values()) {
            if (!group.getString("no").equals(call.str("no"))) continue;
            if (user != null && group.getJSONArray("members").contains(user.id)) self = group.getString("key");
            if (open(group)) list.add(member(call.state, group, group.getString("leader")));
        }
        call.d("selfmixed", self).d("list", list);
    }

    /** {key}: a group's members. */
    static void groupMembers(Call call) {
        JSONObject group = call.state.store.groups.get(call.need("key", "缺少拼团"));
        if (group == null) throw new Call.Fail("拼团不存在");
        JSONArray data = new JSONArray();
        for (Object id : group.getJSONArray("members")) data.add(member(call.state, group, (String) id));
        call.d("data", data);
    }

    private static JSONObject member(State state, JSONObject group, String id) {
        JSONObject profile = state.users.get(id).profile();
        return new JSONObject().fluentPut("key", group.getString("key")).fluentPut("id", id).fluentPut("nickname", profile.getString("nickname"))
                .fluentPut("portrait", profile.getString("icon")).fluentPut("number", String.valueOf(group.getJSONArray("members").size()));
    }

    /** One of the user's orders, as its detail page shows it. */
    private static JSONObject order(Call call, String id) {
        User user = call.needUser();
        for (JSONObject o : call.state.store.orders) if (id.equals(o.getString("id")) && user.id.equals(o.getString("user"))) return o;
        throw new Call.Fail("订单不存在");
    }

    private static String stamp() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
    }
}
