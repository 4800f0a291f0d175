/*
 * Keeps a per-user shopping cart in shared preferences as a JSON list of product ids and
 * quantities. load() reads that list and resolves each id to product data, which gives
 * cartProducts with buyNumber set. buildCart then writes cartProducts back into cart, so the two
 * lists agree after every change. Each add or remove saves cart under the user's key and posts a
 * CartEvent over EventBus so other screens can refresh.
 */
package com.pririlor.zhidian.units.stores_product.viewmodel;

import android.content.Context;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.pririlor.zhidian.event.CartEvent;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.JsonUtil;
import com.pririlor.zhidian.utils.SharedPreferencesHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StroesCartViewModel extends ApiStructure {
    private static StroesCartViewModel instance;

    public static StroesCartViewModel getInstance() {
        return instance;
    }

    public static class CartBean implements Serializable {
        public String id;
        public int number;
    }

    public String title;
    public List<CartBean> cart = new ArrayList<>();
    public List<ProductBean> cartProducts = new ArrayList<>();
    public String cart_buy;

    /**
     * Static, and set by each constructor to "cart_" plus the current user's profile id, so the
     * newest instance decides the key for all instances.
     */
    private static String KEY = "";
    private SharedPreferencesHelper preferencesHelper;

    public StroesCartViewModel(Context context) {
        KEY = "cart_" + Pdu.dp.get("p.user.profile.id");
        this.preferencesHelper = new SharedPreferencesHelper(context);
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.stores_product.page_cart.topbar.title");
        cart_buy = Pdu.dp.get("u.stores_product.common.usability.cart_buy");
        // With nothing stored, the default "[]" parses to an empty list; the null check covers a
        // stored value that parses to null.
        cart = JSON.parseArray(preferencesHelper.getSharedPreference(KEY, "[]").toString(),
                CartBean.class);
        if (cart == null) {
            cart = new ArrayList<>();
        }
        getCartProducts();
        instance = this;
    }

    /**
     * Sums quantities rather than entries: two products with buyNumber 2 and 3 give 5.
     */
    public int getCartNumber() {
        int number = 0;
        for (ProductBean productBean : cartProducts) {
            number += productBean.buyNumber;
        }
        return number;
    }

    public List<ProductBean> getCartProducts() {
        List<ProductBean> products = new ArrayList<>();
        // An id with no product data is skipped and dropped from cart.
        for (CartBean cartBean : cart) {
            ProductBean productBean = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + cartBean.id),
                    ProductBean.class);
            if (productBean != null) {
                productBean.buyNumber = cartBean.number;
                products.add(productBean);
            }
        }
        cartProducts = products;
        buildCart();
        return products;
    }

    /**
     * Replaces cart with one entry per entry of cartProducts, in the same order.
     */
    private List<CartBean> buildCart() {
        List<CartBean> cartBeans = new ArrayList<>();
        for (ProductBean productBean : cartProducts) {
            CartBean cartBean = new CartBean();
            cartBean.id = productBean.no;
            cartBean.number = productBean.buyNumber;
            cartBeans.add(cartBean);
        }
        cart = cartBeans;
        return cartBeans;
    }

    //加购物车/设置数量
    public void add2Cart(boolean olny, ProductBean product) {
        // With olny true, one is added to the quantity already in the cart; with false, that
        // quantity is overwritten by the one carried by the passed product. A product not yet in
        // the cart has its own buyNumber raised by one and is appended, so a fresh product with 0
        // enters with 1.
        if (cartProducts.contains(product)) {
            if (olny) {
                cartProducts.get(cartProducts.indexOf(product)).buyNumber += 1;
            } else {
                cartProducts.get(cartProducts.indexOf(product)).buyNumber = product.buyNumber;
            }
        } else {
            product.buyNumber += 1;
            cartProducts.add(product);
        }
        // cart is rebuilt before saving, so the stored JSON matches cartProducts.
        buildCart();
        preferencesHelper.put(KEY, JSON.toJSONString(cart));
        EventBus.getDefault().post(new CartEvent(true));
    }

    /**
     * For a product already in the cart, this sets its quantity to the product's buyNumber.
     */
    public void add2Cart(ProductBean product) {
        add2Cart(false, product);
    }

    /**
     * cartProducts is rebuilt from what is left in cart, so a later add2Cart does not bring the
     * removed product back.
     */
    public void remove2Cart(String no) {
        Iterator<CartBean> it = cart.iterator();
        while (it.hasNext()){
            if (it.next().id.equals(no)){
                it.remove();
            }
        }
        getCartProducts();
        preferencesHelper.put(KEY, JSON.toJSONString(cart));
        EventBus.getDefault().post(new CartEvent(true));
    }

    /**
     * Removes every cart entry whose id appears in nos; the break is needed because the current
     * iterator entry can be removed only once.
     */
    public void remove2Cart(List<String> nos) {
        Iterator<CartBean> it = cart.iterator();
        while (it.hasNext()){
            CartBean next = it.next();
            for (String no : nos) {
                if (next.id.equals(no)){
                    it.remove();
                    break;
                }
            }
        }
        // The same follow-up as the single-item removal: rebuild the products, save and notify.
        getCartProducts();
        preferencesHelper.put(KEY, JSON.toJSONString(cart));
        EventBus.getDefault().post(new CartEvent(true));
    }
}
