/*
 * Gathers what a course page shows from the Pdu.dp store: the top bar title and which right-side
 * actions appear, common texts, a source string, the mixed-purchase label texts, a contact
 * channel, and the product stored under the product number. load(String) records the number and
 * then calls load(). If no product can be read, load shows a toast, asks the route helper to go
 * back, and leaves getCoupon unchanged. getButtonAddText and getCollectBitmap read product and
 * common, so they need a load that found the product.
 */
package com.pririlor.zhidian.units.course.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.DataStructureHelper;
import com.pririlor.zhidian.utils.JsonUtil;
import com.pririlor.zhidian.utils.RouteHelper;
import com.pririlor.zhidian.utils.theme.Theme;

public class CourseViewModel extends ApiStructure {

    public String productNo;

    public ProductBean product;

    public String title;

    public boolean share;

    public boolean collect;

    public Common common;

    public String source;

    public String serverContent;

    /**
     * Holds 1, 2 or 3 for the first contact entry flagged "1", checked in the order qq, service,
     * url; if none is flagged, it and serverContent keep their earlier values.
     */
    public int serverType;

    public Mixed mixed;

    public boolean getCoupon;

    private RouteHelper routeHelper;

    public CourseViewModel(RouteHelper routeHelper) {
        this.routeHelper = routeHelper;
    }

    public void load(String data) {
        productNo = data;
        load();
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.course.topbar.title");
        // share and collect depend only on whether the key exists in the right-side object, not on
        // its value.
        share = Pdu.dp.getJsonObject("u.course.topbar.right").containsKey("share");
        collect = Pdu.dp.getJsonObject("u.course.topbar.right").containsKey("favorite");

        common = Pdu.dp.getJsonObject("u.course.common").toJavaObject(Common.class);
        source = Pdu.dp.get("u.course.main.source");

        mixed = new Mixed();
        mixed.label = Pdu.dp.get("u.course.mixed.label");
        mixed.right_text = Pdu.dp.get("u.course.mixed.right.text");

        // Only the first flagged channel is used; with both qq and url flagged, serverType becomes
        // 1 and serverContent takes the qq value.
        if (Pdu.dp.get("c.other.contact.qq.default").equals("1")) {
            serverType = 1;
            serverContent = Pdu.dp.get("c.other.contact.qq.value");
        } else if (Pdu.dp.get("c.other.contact.service.default").equals("1")) {
            serverType = 2;
            serverContent = Pdu.dp.get("c.other.contact.service.value");
        } else if (Pdu.dp.get("c.other.contact.url.default").equals("1")) {
            serverType = 3;
            serverContent = Pdu.dp.get("c.other.contact.url.value");
        }

        product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
        if (product == null) {
            Toast.makeText(routeHelper.getContext(), "商品不存在", Toast.LENGTH_SHORT).show();
            routeHelper.backward();
            return;
        }

        // Needs both a non-empty common coupon text and at least one coupon on the product; an
        // empty coupons list keeps it false.
        getCoupon = !TextUtils.isEmpty(common.coupon) && product.coupons != null && product.coupons.size() > 0;
    }

    /**
     * Picks the label from the first mode that applies, in this order: free, share, identity use,
     * then the case type that DataStructureHelper builds. Free live sources and identity products
     * get fixed text, and the others read common.usability.
     */
    public String getButtonAddText() {
        String result;
        if (product.isFree()) {
            if (product.single_source != null && TextUtils.equals(product.single_source.type, "live")) {
                result = "预约";
            } else {
                result = common.usability.add;
            }
        } else if (product.isShare()) {
            result = common.usability.share;
        } else if (product.isIdentitiyUse()) {
            if (product.hasIdentity()) {
                result = "添加课程";
            } else {
                result = "购买会员";
            }
        } else {
            ProductBean.Case aCase = DataStructureHelper.getInstance(routeHelper.getContext()).buildProductCase(product);

            // "rob" and any unmatched type both fall back to the buy text; only "mixed" gets its
            // own label.
            if (TextUtils.equals("rob", aCase.type)) {
                result = common.usability.buy;
            } else if (TextUtils.equals("mixed", aCase.type)) {
                result = common.usability.mixed;
            } else {
                result = common.usability.buy;
            }
        }
        return result;
    }

    public Bitmap getCollectBitmap() {
        if (product.isCollect()) {
            return Theme.instance().icon(R.drawable.ic_menu_collect_selected);
        } else {
            return Theme.instance().icon(R.drawable.ic_menu_collect_normal);
        }
    }

    public static class Common {

        public String expiry;

        public String coupon;

        public Usability usability;

        public Succeed succeed;

        public static class Usability {

            public String free;

            public String add;

            public String buy;

            public String share;

            public String mixed;
        }

        public static class Succeed {

            public String text;

            public Btn btn;

            public static class Btn {

                public String qq;

                public String group;
            }
        }
    }

    public static class Mixed {

        public String label;

        public String right_text;

        /**
         * mixed() is true exactly when this key is non-empty; load never sets it, so it stays
         * false until a caller assigns it.
         */
        public String selfMixedKey;

        public boolean mixed() {
            return !TextUtils.isEmpty(selfMixedKey);
        }
    }
}
