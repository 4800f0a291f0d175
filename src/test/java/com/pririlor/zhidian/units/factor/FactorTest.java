package com.pririlor.zhidian.units.factor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.factor.page.FactorActivity;
import com.pririlor.zhidian.units.factor.page.FactorAddPromoteActivity;
import com.pririlor.zhidian.units.factor.page.FactorPromoteActivity;
import com.pririlor.zhidian.units.factor.page.IncomeInfoFragment;
import com.pririlor.zhidian.units.factor.page.PromoteInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Factor;
import backend.User;
import cn.net.liantigou.pdu.Pdu;

@RunWith(RobolectricTestRunner.class)
public class FactorTest {

    /** A signed-in level-1 promoter earning 20% with a level-2 promoter (with one member) and a buyer in the team. */
    private static User promoter(Host host) {
        User user = host.signIn("13900000031", "kjzc");
        // The same factor record is put both on the server-side user and at p.user.factor in
        // Pdu.dp.
        JSONObject factor = new JSONObject().fluentPut("name", "王推广").fluentPut("text", "一级推广员").fluentPut("level", 1);
        user.p.put("factor", factor);
        // scale holds the promoter's share as a percent string. With 20, the buyer's payment of
        // 150 below gives 150 × 20% = 30.00, the month, total and income amounts the tests expect.
        user.scale = "20";
        Pdu.dp.set("p.user.factor", factor);
        User lead = Host.server.state.register("13900000032");
        lead.p.put("factor", new JSONObject().fluentPut("name", "李推广").fluentPut("level", 2));
        lead.upline = user.id;
        lead.scale = "10";
        // This member's upline is the lead, not the user. So it counts only as the lead's one
        // sub-member and not toward the user's team total of 2.
        Host.server.state.register("13900000033").upline = lead.id;
        User buyer = Host.server.state.register("13900000034");
        buyer.upline = user.id;
        // Records a paid order of 150 by the buyer, whose upline is the user; this becomes the
        // single income row.
        Factor.paid(Host.server.state, buyer, "D1001", 150, "购买 初级会计实务精讲");
        return user;
    }

    /**
     * Finds the list inside the tab fragment of this class on the factor page in front, and fails
     * if no such fragment is attached.
     */
    private static RecyclerView list(Host host, Class<? extends Fragment> page) {
        for (Fragment f : host.front(FactorActivity.class).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.requireView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardAndMyPromoters() {
        Host host = new Host();
        promoter(host);
        host.run("openUnit://factor");
        assertEquals("王推广", host.text(R.id.tv_user_name));
        // Two direct team members: the lead and the buyer, both having the user as upline.
        assertEquals("2", host.text(R.id.tv_share_total));
        assertEquals("30.00", host.text(R.id.tv_month_amount));
        assertEquals("30.00", host.text(R.id.tv_total_amount));
        assertEquals(View.VISIBLE, host.view(R.id.btn_add_user).getVisibility());
        RecyclerView my = list(host, PromoteInfoFragment.class);
        assertEquals(2, my.getAdapter().getItemCount());
        // Row 0 is the lead, with its one member and no spending; row 1 is the buyer, with the
        // 150.00 paid.
        assertEquals("下级会员：1    总消费：0.00元", text(Host.row(my, 0), R.id.tv_user_tag));
        assertEquals("总消费：150.00元", text(Host.row(my, 1), R.id.tv_user_tag));
    }

    @Test
    public void incomeRecords() {
        Host host = new Host();
        promoter(host);
        host.run("openUnit://factor");
        View row = Host.row(list(host, IncomeInfoFragment.class), 0);
        // The buyer was registered without a name, so, as the assertion expects, the title shows
        // 用户 with the last four digits of its mobile, followed by the order text.
        assertEquals("用户0034-购买 初级会计实务精讲", text(row, R.id.tv_income_title));
        assertEquals("+30.00", text(row, R.id.tv_income_total));
    }

    @Test
    public void aPromotersTeamAndCancellingThem() {
        Host host = new Host();
        promoter(host);
        User lead = Host.server.state.userByMobile("13900000032");
        host.run("openUnit://factor");
        // Opening the lead's row shows its team of one. Cancelling then removes the lead's factor
        // record on the server, and back on the dashboard the lead's row loses its arrow.
        Host.row(list(host, PromoteInfoFragment.class), 0).performClick();
        host.settle();
        host.front(FactorPromoteActivity.class);
        assertEquals(1, ((RecyclerView) host.view(R.id.recyclerView)).getAdapter().getItemCount());
        host.click(R.id.btn_cancel_user);
        host.confirm();
        host.front(FactorActivity.class);
        assertNull(lead.p.get("factor"));
        assertEquals(View.GONE, Host.row(list(host, PromoteInfoFragment.class), 0).findViewById(R.id.iv_arrow_right).getVisibility());
    }

    @Test
    public void aPromoterIsAdded() {
        Host host = new Host();
        promoter(host);
        User friend = Host.server.state.register("13900000035");
        host.run("openUnit://factor");
        host.click(R.id.btn_add_user);
        host.front(FactorAddPromoteActivity.class);
        // The submits are checked in turn: first with no name, then with an unregistered mobile,
        // and only a registered mobile succeeds.
        host.click(R.id.btn_submit);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_nickname, "赵推广");
        host.type(R.id.et_mobile, "13900000036");
        host.type(R.id.et_income_rate, "15");
        host.click(R.id.btn_submit);
        assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_mobile, friend.mobile);
        host.click(R.id.btn_submit);
        host.front(FactorActivity.class);
        // The friend becomes a level-2 promoter, the team list grows from 2 to 3, and the friend
        // receives a message.
        assertEquals(2, friend.p.getJSONObject("factor").getIntValue("level"));
        assertEquals(3, list(host, PromoteInfoFragment.class).getAdapter().getItemCount());
        assertEquals("你已成为推广员", friend.messages.getJSONObject(0).getString("title"));
    }

    @Test
    public void inviteIsShared() {
        Host host = new Host();
        promoter(host);
        host.run("openUnit://factor");
        host.click(R.id.btn_share);
        host.click(R.id.btn_wechat);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyLevelOnePromotersAddAndOnlyTheirOwnTeamIsSeen() {
        // Only the static Host.server is used below; the Host instance itself is not kept.
        new Host();
        User lead = Host.server.state.register("13900000037");
        lead.p.put("factor", new JSONObject().fluentPut("name", "李推广").fluentPut("level", 2));
        String token = Host.server.state.newSession(lead);
        User stranger = Host.server.state.register("13900000038");
        // A level-2 promoter's token is refused for adding and for listing a user outside its
        // team. A user with no factor record is refused the info call.
        assertEquals("您不能添加推广员", msg("factor/add", token, "{\"name\":\"a\",\"mobile\":\"13900000038\",\"scale\":\"5\"}"));
        assertEquals("该推广员不在您的团队中", msg("factor/lists", token, "{\"fid\":\"" + stranger.id + "\",\"page\":1}"));
        assertEquals("您还不是推广员", msg("factor/info", Host.server.state.newSession(stranger), "{}"));
    }

    /**
     * Puts the token and data into the request body and returns rt.d.msg of the reply. data is
     * inserted unquoted, so it must already be JSON text.
     */
    private static String msg(String path, String token, String data) {
        return JSON.parseObject(Host.server.handle(path, "{\"token\":\"" + token + "\",\"data\":" + data + "}")).getJSONObject("rt").getJSONObject("d").getString("msg");
    }
}
