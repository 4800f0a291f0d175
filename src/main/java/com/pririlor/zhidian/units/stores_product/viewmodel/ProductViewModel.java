/*
 * Builds the product page state from configuration read through Pdu.dp: labels, the contact
 * channel, the product itself, its package contents and its recommendations. load() is the entry
 * point. It fills the public fields and, only at its end, registers itself as the static instance
 * that pages such as the intro fragment read through getInstance. Recommendations come from a
 * local scan of all products in the product's category; when the configured source is not "self",
 * they are left for the page to fetch.
 */
package com.pririlor.zhidian.units.stores_product.viewmodel;

import android.text.TextUtils;
import android.widget.Toast;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.JsonUtil;
import com.pririlor.zhidian.utils.RouteHelper;
import com.pririlor.zhidian.utils.SharedPreferencesHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductViewModel extends ApiStructure implements Serializable {
    private static ProductViewModel instance;

    /**
     * Null until a load() call has run to its end; a load that stops early for a missing product
     * leaves the previous instance in place.
     */
    public static ProductViewModel getInstance() {
        return instance;
    }


    public static class Common {
        public Usability usability;
        public String coupon;

        public static class Usability {
            public String add;
            public String buy;
            public String cart_buy;
        }
    }

    /**
     * Passed to fragments inside a Bundle, hence Serializable.
     */
    public static class RecommendBean implements Serializable {
        public boolean show;
        public String get;
        public String title;
        public List<ProductBean> products;
    }

    public static class PackageBean {
        public boolean show;
        public String title;
        public List<ProductBean> products;
    }

    private RouteHelper routeHelper;
    public boolean share;
    public boolean getCoupon;
    public String title;
    public String productNo;
    public String productCate;
    public Common common;
    public ProductBean product;
    public PackageBean productPackage;
    public RecommendBean recommend;
    public String service;
    public String cart;
    public String serviceValue;
    public int serverType;
    public String serverContent;
    private SharedPreferencesHelper preferencesHelper;

    /**
     * The preferences helper is built on the route helper's context, so that context must already
     * be available.
     */
    public ProductViewModel(RouteHelper routeHelper) {
        this.routeHelper = routeHelper;
        this.preferencesHelper = new SharedPreferencesHelper(routeHelper.getContext());
    }

    /**
     * Sets the product number before loading, because load() reads product data only when
     * productNo is non-empty.
     */
    public void load(String productNo) {
        this.productNo = productNo;
        load();
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.stores_product.topbar.title");
        share = Pdu.dp.getJsonObject("u.stores_product.topbar.right").containsKey("share");
        common = Pdu.dp.getJsonObject("u.stores_product.common").toJavaObject(Common.class);
        // Both sections start hidden and are shown only below, once a product has been read.
        productPackage = new PackageBean();
        productPackage.show = false;
        productPackage.title = Pdu.dp.get("u.stores_product.main.package.label");

        recommend = new RecommendBean();
        recommend.show = false;
        recommend.title = Pdu.dp.get("u.stores_product.main.recommend.label");
        recommend.get = Pdu.dp.get("u.stores_product.main.recommend.get");
        service = Pdu.dp.get("u.stores_product.bottom.service.text");
        cart = Pdu.dp.get("u.stores_product.bottom.cart.text");
        serviceValue = Pdu.dp.get("c.other.contact.service.value");

        // The first contact channel flagged "1" wins, in the order qq (type 1), service (2), url
        // (3); if none is flagged, serverType and serverContent keep their earlier values, which
        // are 0 and null on a fresh object.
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

        // Without a product number, only labels and contact data are filled, and both sections
        // stay hidden.
        if (!TextUtils.isEmpty(productNo)) {
            //product
            product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
            if (product == null) {
                //商品不存在Toast,关闭这个页面
                Toast.makeText(routeHelper.getContext(), "商品不存在", Toast.LENGTH_SHORT).show();
                // Returning here skips setting instance, so the page being closed never becomes
                // the shared view model.
                routeHelper.backward();
                return;
            }

            // The coupon entry is shown only when a coupon label is configured and the product has
            // at least one coupon.
            getCoupon = !TextUtils.isEmpty(common.coupon) && product.coupons != null && product.coupons.size() > 0;
            //默认stores_id
            if (TextUtils.isEmpty(productCate) && product.stores_id != null && product.stores_id.size() > 0) {
                // A category already set by the caller is kept; otherwise the product's first
                // store id is used, so stores_id ["7","9"] gives "7".
                productCate = product.stores_id.get(0);
            }

            //package
            if (product.package_content != null && product.package_content.size() > 0 &&
                    TextUtils.equals(product.type, "package")) {
                // Only a product of type "package" with a non-empty content list gets a package
                // section; a listed number whose product data cannot be parsed is skipped, so the
                // section can show fewer items than listed.
                List<ProductBean> productBeans = new ArrayList<>();
                for (String no : product.package_content) {
                    ProductBean productBean = JSON.parseObject(Pdu.dp.get("p.product." + no), ProductBean.class);
                    if (productBean != null) {
                        productBeans.add(productBean);
                    }
                }
                productPackage.products = productBeans;
                productPackage.show = true;
            } else {
                productPackage.show = false;
            }

            //recommend
            if (TextUtils.equals(recommend.get, "self")) {
                // For "self", the section shows only if the local scan found something; for any
                // other source it is always shown and filled later by the page's API call.
                recommend.products = getRecommendResult(product, productCate);
                recommend.show = recommend.products.size() > 0;
            } else {
                recommend.show = true;
            }
        }

        instance = this;
    }

    /**
     * Keeps physical goods and packages in the given category with recommend == 1, leaving out the
     * current product and goods with no store list. The list is empty when there is no category or
     * no product data.
     */
    private List<ProductBean> getRecommendResult(ProductBean productBean, String productCate) {
        List<ProductBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(productCate)) {
            return list;
        }

        List<ProductBean> products = new ArrayList<>();
        JSONObject jsonObject = Pdu.dp.getJsonObject("p.product");
        if (jsonObject == null) {
            return list;
        }

        // Every stored product is parsed first, and the filter runs in a second pass over this
        // list.
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            ProductBean candidate = JSON.parseObject(entry.getValue().toString(),
                    ProductBean.class);
            products.add(candidate);
        }
        for (int i = 0; i < products.size(); i++) {
            if ((TextUtils.equals(products.get(i).type, "physicalgoods") || TextUtils.equals(products.get(i).type, "package"))
                    && products.get(i).stores_id != null && products.get(i).stores_id.contains(productCate) && products.get(i).recommend == 1 && !products.get(i).no.equals(productBean.no)) {
                list.add(products.get(i));
            }
        }

        return list;
    }

}
