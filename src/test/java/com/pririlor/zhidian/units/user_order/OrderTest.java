/*
 * Checks the order unit against the test server. A buyer pays from a server-side balance for a
 * course and a posted book through direct server calls. The test then edits the stored order in
 * place and drives the order list and details pages through Host, asserting their texts, the
 * clipboard and a toast. The paging and ownership test reads the server's list and detail replies
 * directly and switches users with a second sign-in.
 */
package com.pririlor.zhidian.units.user_order;

import static com.pririlor.zhidian.units.container.MainTabs.texts;
import static com.pririlor.zhidian.units.user_transaction.Shop.*;
import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.user_order.page.OrderDetailsActivity;
import com.pririlor.zhidian.units.user_order.page.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Two of g2 sent to a delivery address; each buy call with this body adds one order.
     */
    private static final String G2 = "{'address_data':{'consignee':'张三','phone':'13812345678','text':'重庆市重庆市南岸区','address':'南坪1号'},'products':[{'no':'g2','count':2}]}";

    /** A user who has bought the course c1 and then the book g2 (sent by post), paid from the balance. */
    private static User buyer(Host host) {
        User user = host.signIn("13800000821", "kjzc");
        // The balance is set on the server's profile before buying, so both purchases are paid
        // from it; sync then copies that profile into the app's p.user.
        user.profile().put("balance", "2000.00");
        call("user_transaction/buy", "{'products':[{'no':'c1'}]}");
        call("user_transaction/buy", G2);
        sync(user);
        return user;
    }

    @Test
    public void myOrdersOneOrdersDetailsAndItsLogisticsNumberCopied() {
        Host host = new Host();
        buyer(host);
        // The store's first order is the later g2 one: the list shows it first, and its details
        // show this order's no. Changing it in place marks it shipped with a logistics record,
        // which the pages read when they load.
        JSONObject sent = Host.server.state.store.orders.get(0);
        sent.fluentPut("status", 2).fluentPut("status_name", "已发货")
                .put("logistics", new JSONObject().fluentPut("logistics", "顺丰速运").fluentPut("logistics_order", "SF1234567890"));
        host.run("openUnit://user_order");
        host.front(OrderListActivity.class);
        assertEquals(2, ((RecyclerView) host.view(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(texts(host.row(R.id.recyclerView, 0)).containsAll(Arrays.asList("已发货", "共2件商品", "¥84.00", "经济法基础（2027版教材） 单本")));
        assertTrue(texts(host.row(R.id.recyclerView, 1)).containsAll(Arrays.asList("已完成", "共1件商品", "¥198.00")));
        host.row(R.id.recyclerView, 0).performClick();
        host.settle();
        host.front(OrderDetailsActivity.class);
        assertEquals("已发货", host.text(R.id.tv_order_status));
        assertEquals("重庆市重庆市南岸区南坪1号", host.text(R.id.tv_address_area));
        assertEquals("顺丰速运", host.text(R.id.tv_logistics_company));
        assertEquals(sent.getString("no"), host.text(R.id.tv_order_no));
        assertEquals("¥84.00", host.text(R.id.tv_order_amount));
        assertTrue(host.text(R.id.tv_explan).startsWith("实物商品付款后48小时内发货"));
        host.click(R.id.btn_copy_no);
        ClipboardManager clipboard = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the logistics number, not the order no, on the clipboard.
        assertEquals("SF1234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("订单号已复制到粘贴板", ShadowToast.getTextOfLatestToast());

        host.click(R.id.btn_back);
        host.row(R.id.recyclerView, 1).performClick();
        host.settle();
        // The course order has no logistics, so its details hide the logistics section.
        assertEquals(View.GONE, host.view(R.id.linear_logistics).getVisibility());
    }

    @Test
    public void ordersComeInPagesAndOnlyTheirOwnerSeesThem() {
        Host host = new Host();
        buyer(host);
        for (int i = 0; i < 10; i++) call("user_transaction/buy", G2);
        // The buyer's two orders plus ten more make twelve: page 1 holds ten and page 2 the
        // remaining two.
        assertEquals(10, call("user_order/listData", "{'page':1}").getJSONObject("d").getJSONArray("data").size());
        assertEquals(2, call("user_order/listData", "{'page':2}").getJSONObject("d").getJSONArray("data").size());
        String id = Host.server.state.store.orders.get(0).getString("id");
        host.signIn("13800000822", "kjzc");
        // A second user is refused the first user's order with "order does not exist" and sees an
        // empty first page.
        assertEquals("订单不存在", refused("user_order/detail", "{'id':'" + id + "'}"));
        assertEquals(0, call("user_order/listData", "{'page':1}").getJSONObject("d").getJSONArray("data").size());
    }
}
