/*
 * Drives the address unit through the screens of a signed-in user and checks both the pages and
 * the server's stored user record. The first test adds, edits and deletes one address in a fixed
 * order: the list page's right title action opens the form, submit is tried with missing and
 * malformed fields to get each toast, then a valid save returns to the list. Each later step works
 * on row 0 left by the step before, so the steps cannot be reordered. The second test skips the
 * pages and sends requests the server must refuse.
 */
package com.pririlor.zhidian.units.address;

import static com.pririlor.zhidian.units.container.MainTabs.texts;
import static com.pririlor.zhidian.units.user_transaction.Shop.*;
import static org.junit.Assert.*;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.address.page.AddAddressActivity;
import com.pririlor.zhidian.units.address.page.AddressListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * JUnit builds a new instance for each test method, so the two tests never share this Host.
     */
    private final Host host = new Host();

    @Test
    public void anAddressIsAddedEditedAndDeleted() {
        User user = host.signIn("13800000851", "kjzc");
        host.run("openUnit://address");
        host.front(AddressListActivity.class);
        assertEquals("收货地址", title(host));

        bar(host).getRightTextView().performClick();
        host.settle();
        host.front(AddAddressActivity.class);
        assertEquals("新增地址", title(host));
        host.click(R.id.btn_submit);
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_name, "张三");
        // Ten digits, one short, so the name check passes and the mobile check is the one that
        // fails.
        host.type(R.id.et_mobile, "1381234567");
        host.click(R.id.btn_submit);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_mobile, "13812345678");
        host.click(R.id.tv_area);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming the picker without scrolling keeps its preset choice, which is the area text
        // expected below.
        find(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("重庆市重庆市南岸区", host.text(R.id.tv_area));
        host.type(R.id.et_address, "南坪1号");
        host.click(R.id.btn_submit);
        host.front(AddressListActivity.class);
        // The row shows the mobile masked, keeping only the first three and last four digits.
        assertTrue(texts(host.row(R.id.recyclerView, 0)).containsAll(Arrays.asList("张三    138 **** 5678")));

        host.row(R.id.recyclerView, 0).findViewById(R.id.btn_edit).performClick();
        host.settle();
        assertEquals("编辑地址", title(host));
        assertEquals("南坪1号", host.text(R.id.et_address));
        host.type(R.id.et_address, "南坪2号");
        host.click(R.id.btn_submit);
        // The edit is read from the server-side record user.p rather than the screen, which shows
        // the save reached the server.
        assertEquals("南坪2号", user.p.getJSONArray("address").getJSONObject(0).getString("address"));

        host.row(R.id.recyclerView, 0).findViewById(R.id.btn_edit).performClick();
        host.settle();
        // On the edit page the right title action asks to delete, and confirm answers that dialog;
        // the list and the server array must then both be empty.
        bar(host).getRightTextView().performClick();
        host.confirm();
        host.front(AddressListActivity.class);
        assertEquals(0, ((RecyclerView) host.view(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(user.p.getJSONArray("address").isEmpty());
    }

    @Test
    public void theServerRefusesAnEmptyFieldAndAnUnknownAddress() {
        host.signIn("13800000852", "kjzc");
        // Every field but the area is filled, so the refusal is the area prompt.
        assertEquals("请选择所在地区", refused("address/save_add", "{'consignee':'张三','phone':'13812345678','address':'南坪1号'}"));
        // The new user has no address with this id.
        assertEquals("地址不存在", refused("address/del_address", "{'id':'77'}"));
    }
}
