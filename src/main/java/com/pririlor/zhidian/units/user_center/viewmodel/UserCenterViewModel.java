/*
 * Reads user-center data from the Pdu.dp key-value store and shapes it for the menu screen. load
 * fills sign, the LineButton list and the user profile from stored JSON strings, and drops factor
 * entries when no factor object is present. identity picks one product for the user's identity. It
 * prefers the product named by the first entry of the user's identity virtual goods, and otherwise
 * takes the lowest-indexid product that is marked as an identity and can be shown. LineButton is
 * the menu item model that the adapter renders.
 */
package com.pririlor.zhidian.units.user_center.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.StringDef;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.model.UserProfile;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.JsonUtil;
import com.pririlor.zhidian.utils.theme.Theme;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class UserCenterViewModel extends ApiStructure {
    public String sign;
    public UserProfile userProfile;
    public List<LineButton> list;

    @Override
    public void load() {
        sign = Pdu.dp.get("u.user_center.main.sign");
        list = JSON.parseArray(Pdu.dp.get("u.user_center.main.list"), LineButton.class);
        // When p.user.factor does not turn into a JSON object, every FACTOR button is removed from
        // the list, so the factor entry appears only when that object is present.
        JSONObject factor = JsonUtil.toJSONObject(Pdu.dp.get("p.user.factor"));
        if (factor == null) {
            // Removal goes through the Iterator so the list can shrink while it is walked, since
            // list.remove inside a for-each loop would throw ConcurrentModificationException.
            Iterator<LineButton> it = list.iterator();
            while (it.hasNext()) {
                if (TextUtils.equals(it.next().type, LineButton.FACTOR)) {
                    it.remove();
                }
            }
        }
        userProfile = JSON.parseObject(Pdu.dp.get("p.user.profile"), UserProfile.class);
    }

    /**
     * 用户身份
     */
    public ProductBean identity() {
        // The product list is built fresh on each call from p.product, whose JSON object maps keys
        // to JSON strings, one ProductBean per value.
        List<ProductBean> productBeans = new ArrayList<>();
        String productStr = Pdu.dp.get("p.product");
        // An empty value or "{}" skips parsing and leaves productBeans empty.
        if (!TextUtils.isEmpty(productStr) && !TextUtils.equals("{}", productStr)) {
            LinkedHashMap<String, String> productMap = JSON.parseObject(productStr, new TypeReference<LinkedHashMap<String, String>>() {
            });
            productMap.forEach((k, v) -> {
                ProductBean bean = JSON.parseObject(v, ProductBean.class);
                if (bean.isTypeTrue("identity") && bean.canShow()) {
                    productBeans.add(bean);
                }
            });
            // The sort is by ascending indexid. For indexids 3, 1, 2, the bean with 1 comes first
            // and becomes the fallback result.
            Collections.sort(productBeans, (o1, o2) -> Integer.compare(o1.indexid, o2.indexid));
        }
        // Virtual goods take priority over the fallback. The first element's key names a product
        // stored under p.product.<key>; for example, key abc reads p.product.abc.
        JSONArray goodsJsonArray = JsonUtil.toJSONArray(Pdu.dp.get("p.user.virtual_goods.identity"));
        if (goodsJsonArray != null && goodsJsonArray.size() > 0) {
            ProductBean bean = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + ((JSONObject) goodsJsonArray.get(0)).getString("key")), ProductBean.class);
            // If that lookup gives no bean, the method falls back to the first sorted product, or
            // to null when there is none.
            if (bean == null) {
                if (productBeans.size() > 0) {
                    return productBeans.get(0);
                }
            } else {
                return bean;
            }
        } else if (productBeans.size() > 0) {
            return productBeans.get(0);
        }
        // Null means neither source gave a product, so callers must handle it.
        return null;
    }

    /**
     * A menu entry parsed from JSON. Its type chooses both the icon and the row kind, name is the
     * label text, and showTips controls the tip dot.
     */
    public static class LineButton implements Serializable {
        public static final String LINE = "line";
        public static final String USER_WALLET = "user_wallet";
        public static final String COUPON = "coupon";
        public static final String MYCOURSE = "mycourse";
        public static final String PROGRESS = "progress";
        public static final String ORDER = "order";
        public static final String ADDRESS = "address";
        public static final String MESSAGE = "message";
        public static final String FAVORITE = "favorite";
        public static final String SETTINGS = "settings";
        public static final String MYDOWNLOAD = "mydownload";
        public static final String CODE = "code";
        public static final String FACTOR = "factor";
        public static final String WEBVIEW = "webview";
        public static final String SHARE = "share";
        /**
         * The Type annotation lets lint check constant assignments against the StringDef set, but
         * JSON parsing can still store any string here.
         */
        @Type
        public String type;
        public String name;
        public String cmd;
        /**
         * showTips is written by the adapter's updateItemTips and read each time the row binds.
         */
        public boolean showTips;

        /**
         * With source retention, the constraint exists only for compile-time checks and is gone at
         * runtime.
         */
        @StringDef({LINE, USER_WALLET, COUPON, MYCOURSE, PROGRESS, FAVORITE, ADDRESS, MESSAGE, ORDER, MYDOWNLOAD, SETTINGS, CODE, FACTOR, SHARE, WEBVIEW})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }

        /**
         * Each listed type maps to a themed drawable, and LINE, WEBVIEW and any unknown string
         * fall to the share icon. type must be non-null, because a switch on a String throws
         * NullPointerException on null.
         */
        public Bitmap getTypeIcon()  {
            switch (type) {
                case USER_WALLET:
                    return Theme.instance().icon(R.drawable.ic_mine_m_user_wallet);
                case COUPON:
                    return Theme.instance().icon(R.drawable.ic_mine_m_coupon);
                case MYCOURSE:
                    return Theme.instance().icon(R.drawable.ic_mine_m_mycourse);
                case PROGRESS:
                    return Theme.instance().icon(R.drawable.ic_mine_m_progress);
                case ORDER:
                    return Theme.instance().icon(R.drawable.ic_mine_m_order);
                case ADDRESS:
                    return Theme.instance().icon(R.drawable.ic_mine_m_address);
                case MESSAGE:
                    return Theme.instance().icon(R.drawable.ic_mine_m_message);
                case FAVORITE:
                    return Theme.instance().icon(R.drawable.ic_mine_m_favorite);
                case SETTINGS:
                    return Theme.instance().icon(R.drawable.ic_mine_m_settings);
                case MYDOWNLOAD:
                    return Theme.instance().icon(R.drawable.ic_mine_m_mydownload);
                case CODE:
                    return Theme.instance().icon(R.drawable.ic_mine_m_code);
                case FACTOR:
                    return Theme.instance().icon(R.drawable.ic_mine_m_factor);
                case SHARE:
                    return Theme.instance().icon(R.drawable.ic_mine_m_share);
                default:
                    return Theme.instance().icon(R.drawable.ic_mine_m_share);
            }
        }
    }
}
