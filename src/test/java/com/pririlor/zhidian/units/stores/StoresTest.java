/*
 * Robolectric tests of the store tab. start launches the app for a signed-in user, clicks the
 * fourth bottom tab and returns its StoresFragment, and each test then reads views inside that
 * fragment. The tests check the category tabs and their goods rows, that a row opens its product
 * page with its number, and that search and cart open their pages.
 */
package com.pririlor.zhidian.units.stores;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.course_list.page.StoresFragment;
import com.pririlor.zhidian.units.stores_product.page.ProductActivity;
import com.pririlor.zhidian.units.stores_product.page.StoresCartActivity;
import com.pririlor.zhidian.units.stores_product.page.StoresSearchActivity;
import com.pririlor.zhidian.widget.ControlGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private Host host;

    private StoresFragment start() {
        host = new Host();
        host.signIn("13800000601", "kjzc");
        host.launch();
        ((ControlGroup) host.view(R.id.controlGroup)).getTab(3).performClick();
        // Index 3 of the control group is the store tab, and settle lets the fragment attach
        // before tab looks it up.
        host.settle();
        return tab(host, StoresFragment.class);
    }

    @Test
    public void theStoreListsItsGoodsByCategory() {
        StoresFragment page = start();
        assertEquals("商城", text(page, R.id.tv_title));
        TabLayout tabs = view(page, R.id.tabLayout);
        assertEquals(Arrays.asList("图书教材", "优惠套装"), tabTitles(tabs));
        RecyclerView list = view(page, R.id.recyclerView);
        // Goods are filtered by the selected category, two in the first and one after the second
        // is selected.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("初级会计实务（2027版教材）", "¥45.00", "652人已购买")));
        tabs.getTabAt(1).select();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("初级会计教材两册套装", "¥79.00")));
        // The set row shows no buyer count of zero.
        assertFalse(texts(row(list, 0)).contains("0人已购买"));
    }

    @Test
    public void aProductOpensItsPage() {
        StoresFragment page = start();
        // Row 1 is the second good, whose number is g2.
        row(view(page, R.id.recyclerView), 1).performClick();
        assertEquals("g2", opened(ProductActivity.class).getString("no"));
    }

    @Test
    public void searchAndCartOpenTheirPages() {
        StoresFragment page = start();
        view(page, R.id.btn_search).performClick();
        opened(StoresSearchActivity.class);
        view(page, R.id.btn_cart).performClick();
        opened(StoresCartActivity.class);
    }
}
