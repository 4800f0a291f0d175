package com.pririlor.zhidian.units.user_transaction;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.container.MainTabs;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import backend.User;
import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.Api;

/** Store tests' steps: calls straight to the server as the signed-in user; the app's view of it. */
public class Shop {
    /** A call to the server as the app's session (data may use single quotes): the reply's rt ({s, d}). */
    public static JSONObject call(String path, String data) {
        return MainTabs.call(path, Pdu.dp.get(Api.TOKEN_PATH), data);
    }

    /** The message of a call that must fail. */
    public static String refused(String path, String data) {
        JSONObject rt = call(path, data);
        assertEquals(0, rt.getIntValue("s"));
        return rt.getJSONObject("d").getString("msg");
    }

    public static void code(String code) {
        call("code/exchange", "{'code':'" + code + "'}");
    }

    /** The app's p.user as the server now holds it (what the next data-pool refresh would bring). */
    public static void sync(User user) {
        Pdu.dp.set("p.user", JSON.parse(user.p.toJSONString()));
    }

    public static void balance(User user, String balance) {
        user.profile().put("balance", balance);
        sync(user);
    }

    public static CommonTitleBar bar(Host host) {
        return host.view(R.id.titleBar);
    }

    public static String title(Host host) {
        return bar(host).getCenterTextView().getText().toString();
    }

    /** The visible view under root showing exactly this text. */
    public static View find(View root, String text) {
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
