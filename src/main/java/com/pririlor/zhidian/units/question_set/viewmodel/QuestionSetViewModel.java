/*
 * Reads the question-set page settings from Pdu.dp string keys into public fields that the page
 * reads. These are the top-bar title and whether share or favorite entries exist, the common
 * texts, the mixed-purchase labels, one customer-service contact, and the product chosen by
 * productNo. productNo must be set first, as load(String) does, because load() builds the product
 * key from it. A successful load publishes the view model through the static getInstance. If the
 * product is missing, it shows a toast and navigates back instead, leaving the published instance
 * unchanged.
 */
package com.pririlor.zhidian.units.question_set.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.units.course.viewmodel.CourseViewModel;
import com.pririlor.zhidian.utils.DataStructureHelper;
import com.pririlor.zhidian.utils.JsonUtil;
import com.pririlor.zhidian.utils.RouteHelper;
import com.pririlor.zhidian.utils.theme.Theme;

public class QuestionSetViewModel extends ApiStructure {
    public Common common;
    public CourseViewModel.Mixed mixed;
    public String title;
    public boolean share;
    public boolean collect;
    public boolean getCoupon;
    public String source;
    public ProductBean product;
    public int serverType;
    public String serverContent;

    private static QuestionSetViewModel instance;

    /**
     * Returns the last view model whose load found a product; it stays null until that happens.
     */
    public static QuestionSetViewModel getInstance() {
        return instance;
    }

    private RouteHelper routeHelper;
    public String productNo;

    public QuestionSetViewModel(RouteHelper routeHelper) {
        this.routeHelper = routeHelper;
    }

    /**
     * Stores productNo before the full load because the product lookup key is "p.product." +
     * productNo.
     */
    public void load(String productNo) {
        this.productNo = productNo;
        this.load();
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.question_set.topbar.title");
        share = Pdu.dp.getJsonObject("u.question_set.topbar.right").containsKey("share");
        collect = Pdu.dp.getJsonObject("u.question_set.topbar.right").containsKey("favorite");
        common = Pdu.dp.getJsonObject("u.question_set.common").toJavaObject(Common.class);
        source = Pdu.dp.get("u.question_set.main.source");

        // 混合购买样式
        mixed = new CourseViewModel.Mixed();
        mixed.label = Pdu.dp.get("u.course.mixed.label");
        mixed.right_text = Pdu.dp.get("u.course.mixed.right.text");

        // 客服联系方式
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

        // With productNo still null, the key becomes "p.product.null".
        product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
        if (product == null) {
            Toast.makeText(routeHelper.getContext(), "商品不存在", Toast.LENGTH_SHORT).show();
            routeHelper.backward();
            return;
        }

        // The coupon entry is shown only when the common coupon text is non-empty and the product
        // has at least one coupon; for example, a non-empty label with two coupons gives true.
        getCoupon = !TextUtils.isEmpty(common.coupon) && product.coupons != null && product.coupons.size() > 0;

        // Assigned last, so getInstance never exposes a model whose load returned early.
        instance = this;
    }

    /**
     * 获取按钮展示文字
     */
    public String getButtonAddText() {
        // The checks run in order: free, then share, then membership-right products, then the
        // product case type. Membership products show the add text if hasIdentity, otherwise the
        // buy-membership text. "mixed" gives the mixed text, while "rob" and any other type give
        // the buy text. product must be non-null, which holds only after a successful load.
        if (product.isFree()) {
            return common.usability.add;
        } else if (product.isShare()) {
            return common.usability.share;
        } else if (product.isIdentitiyUse()) {   // 此处判断会员权益商品
            if (product.hasIdentity()) {
                return "添加题集";
            } else {
                return "购买会员";
            }
        } else {
            DataStructureHelper helper = DataStructureHelper.getInstance(routeHelper.getContext());
            ProductBean.Case aCase = helper.buildProductCase(product);
            if (TextUtils.equals("rob", aCase.type)) {
                return common.usability.buy;
            } else if (TextUtils.equals("mixed", aCase.type)) {
                return common.usability.mixed;
            } else {
                return common.usability.buy;
            }
        }
    }

    public Bitmap getCollectBitmap() {
        // Picks the selected or the normal favorite icon from the product's current collect state.
        if (product.isCollect()) {
            return Theme.instance().icon(R.drawable.ic_menu_collect_selected);
        } else {
            return Theme.instance().icon(R.drawable.ic_menu_collect_normal);
        }
    }

    /**
     * Filled from the u.question_set.common JSON by toJavaObject, so the field names must match
     * that JSON's keys.
     */
    public static class Common {
        public String expiry;
        public String coupon;

        public Usability usability;

        public static class Usability {
            public String free;
            public String buy;
            public String share;
            public String add;
            public String mixed;
        }
    }
}
