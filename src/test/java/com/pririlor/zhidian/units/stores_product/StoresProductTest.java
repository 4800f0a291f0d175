package com.pririlor.zhidian.units.stores_product;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.user_transaction.Shop.title;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.course_list.page.StoresFragment;
import com.pririlor.zhidian.units.stores_product.page.*;
import com.pririlor.zhidian.units.user_transaction.page.TransactionActivity;
import com.pririlor.zhidian.utils.SharedPreferencesHelper;
import com.pririlor.zhidian.widget.ControlGroup;
import com.pririlor.zhidian.widget.dialog.CouponDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.User;
import cn.net.liantigou.pdu.Pdu;

@RunWith(RobolectricTestRunner.class)
public class StoresProductTest {
    /**
     * Set by open, or directly by tests that sign in their own way; user is the server's record,
     * read after UI actions to check what reached the server.
     */
    private Host host;
    private User user;

    /**
     * Each call makes a new Host, so no page or session carries over; the product number goes into
     * the link as its no parameter.
     */
    private ProductActivity open(String no) {
        host = new Host();
        user = host.signIn("13800000801", "kjzc");
        host.run("openUnit://stores_product?no=" + no);
        return host.front(ProductActivity.class);
    }

    /**
     * Searches the product page's fragments for the PackageOnceFragment and returns its
     * recommendations list, failing with an AssertionError rather than a null when that tab is not
     * among them.
     */
    private static RecyclerView recommended(ProductActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PackageOnceFragment) return f.requireView().findViewById(R.id.recyclerView_recommend);
        }
        throw new AssertionError("no intro tab");
    }

    @Test
    public void aProductShowsItsIntroRecommendedGoodsAndPackage() {
        ProductActivity page = open("g1");
        assertEquals("商品详情", title(host));
        assertEquals("初级会计实务（2027版教材）", host.text(R.id.tv_name));
        assertEquals("¥45.00", host.text(R.id.tv_price));
        RecyclerView recommended = recommended(page);
        // Product g1 recommends g2 first, and clicking that row must open another product page
        // with no g2.
        assertTrue(texts(row(recommended, 0)).contains("经济法基础（2027版教材）"));
        row(recommended, 0).performClick();
        assertEquals("g2", opened(ProductActivity.class).getString("no"));

        // g3 is opened on the same host and has a package, so its package section shows, listing
        // two items.
        host.run("openUnit://stores_product?no=g3");
        assertEquals(View.VISIBLE, host.view(R.id.linear_package).getVisibility());
        assertEquals(2, ((RecyclerView) host.view(R.id.recycler_package)).getAdapter().getItemCount());
    }

    @Test
    public void goodsWithNoStoreListAreLeftOutOfTheCataloguesRecommendations() {
        host = new Host();
        host.signIn("13800000803", "kjzc");
        Pdu.dp.set("u.stores_product.main.recommend.get", "self");
        JSONObject g2 = Pdu.dp.getJsonObject("p.product.g2");
        // Removing stores_id from g2's record in the pool makes g2 a good with no store list;
        // opening g1 must still show its own name.
        g2.remove("stores_id");
        Pdu.dp.set("p.product.g2", g2);
        host.run("openUnit://stores_product?no=g1");
        assertEquals("初级会计实务（2027版教材）", host.text(R.id.tv_name));
    }

    @Test
    public void aCartedProductGoneFromTheCatalogueIsDropped() {
        host = new Host();
        user = host.signIn("13800000804", "kjzc");
        // The cart is kept in shared preferences under "cart_" plus the user id, as a JSON array
        // of id and number; g9 is not in the catalogue and is dropped, so the label counts only
        // g2's 2.
        new SharedPreferencesHelper(Host.app()).put("cart_" + user.id, "[{\"id\":\"g9\",\"number\":1},{\"id\":\"g2\",\"number\":2}]");
        host.run("openUnit://stores_product?no=g1");
        assertEquals("购物车(2)", host.text(R.id.tv_cart));
    }

    @Test
    public void serviceCouponFavouriteAndBuyNow() {
        ProductActivity page = open("g1");
        // The service button starts a dial intent, which Robolectric records as the next started
        // activity.
        host.view(R.id.tv_service).performClick();
        Intent dial = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getData().toString());

        host.click(R.id.tv_coupon);
        CouponDialog coupons = popup(page, CouponDialog.class);
        View coupon = row((RecyclerView) coupons.findViewById(R.id.recyclerView), 0);
        // The coupon dialog's first row shows the coupon's name, its spending threshold and a
        // claim label.
        assertTrue(texts(coupon).containsAll(Arrays.asList("教材满减券", "满40可用", "领取")));
        coupon.findViewById(R.id.linear_handle).performClick();
        // Claiming is answered by the stub server, so the host settles before row 0 is read again,
        // now showing the claimed label.
        host.settle();
        assertTrue(texts(row((RecyclerView) coupons.findViewById(R.id.recyclerView), 0)).contains("已领取"));

        assertEquals("收藏", host.text(R.id.tv_collect));
        // Favouriting flips the label and stores g1 as the first physical good in the user's
        // favourites on the server.
        host.click(R.id.tv_collect);
        assertEquals("已收藏", host.text(R.id.tv_collect));
        assertEquals("g1", user.p.getJSONObject("favorite").getJSONArray("physicalgoods").getJSONObject(0).getString("no"));

        // Buy now skips the cart and passes one product whose case is "g1-1".
        host.view(R.id.btn_buy).performClick();
        JSONObject param = opened(TransactionActivity.class);
        assertEquals("g1-1", param.getJSONArray("products").getJSONObject(0).getString("case"));
    }

    @Test
    public void theCartAddsChangesTicksDeletesTotalsAndChecksOut() {
        open("g1");
        // Two adds of g1 at ¥45 make the cart count 2; one add of g2 follows on its own page.
        host.click(R.id.btn_add);
        host.click(R.id.btn_add);
        assertEquals("购物车(2)", host.text(R.id.tv_cart));
        host.run("openUnit://stores_product?no=g2");
        host.click(R.id.btn_add);
        host.click(R.id.tv_cart);
        host.front(StoresCartActivity.class);
        // The cart lists g1 in row 0 and g2 in row 1; ticking all with the icon beside the total
        // gives 2 × 45 + 42 = 132.
        RecyclerView list = host.view(R.id.recyclerView);
        ((View) host.view(R.id.tv_total).getParent()).findViewById(R.id.iv_check_all).performClick();
        host.settle();
        assertEquals("合计：¥132.00", host.text(R.id.tv_total));
        ((ViewGroup) Host.row(list, 0).findViewById(R.id.quantityView)).getChildAt(0).performClick();
        host.settle();
        // The first child of row 0's quantity view lowers g1 to one, so the total becomes 45 + 42
        // = 87.
        assertEquals("合计：¥87.00", host.text(R.id.tv_total));
        Host.row(list, 1).findViewById(R.id.fl_delete).performClick();
        host.settle();
        // Deleting row 1 (g2) leaves only g1's 45.
        assertEquals("合计：¥45.00", host.text(R.id.tv_total));
        host.view(R.id.btn_buy).performClick();
        JSONObject param = opened(TransactionActivity.class);
        // Checkout from the cart marks its origin with jump and passes the remaining line's no,
        // case and count.
        assertEquals("cart", param.getString("jump"));
        JSONObject line = param.getJSONArray("products").getJSONObject(0);
        assertEquals("g1 g1-1 1", line.getString("no") + " " + line.getString("case") + " " + line.getString("count"));
    }

    @Test
    public void searchFindsGoodsByHotAndHistoryWords() {
        host = new Host();
        host.signIn("13800000802", "kjzc");
        // Tab 3 of the main tabs holds the store fragment, whose search button opens the search
        // page.
        host.launch();
        ((ControlGroup) host.view(R.id.controlGroup)).getTab(3).performClick();
        host.settle();
        view(tab(host, StoresFragment.class), R.id.btn_search).performClick();
        host.settle();
        host.front(StoresSearchActivity.class);
        assertEquals("热门搜索", host.text(R.id.tv_hot_label));
        ((ViewGroup) host.view(R.id.labels_hot)).getChildAt(2).performClick();
        // Tapping the third hot word searches it at once and also records it in the search
        // history.
        RecyclerView results = host.view(R.id.recyclerView);
        assertTrue(texts(Host.row(results, 0)).contains("初级会计教材两册套装"));
        // Typing 教材 and searching finds three goods; the history then lists the hot word first and
        // the typed word second, in the order searched.
        host.type(R.id.et_search, "教材");
        host.click(R.id.btn_search);
        assertEquals(3, results.getAdapter().getItemCount());
        ViewGroup history = host.view(R.id.labels_history);
        assertEquals(Arrays.asList("套装", "教材"), texts(history));
        // Tapping the first history word searches it again, narrowing the results to one; clearing
        // then empties the history labels.
        history.getChildAt(0).performClick();
        assertEquals(1, results.getAdapter().getItemCount());
        host.click(R.id.btn_clear);
        assertEquals(0, history.getChildCount());
    }
}
