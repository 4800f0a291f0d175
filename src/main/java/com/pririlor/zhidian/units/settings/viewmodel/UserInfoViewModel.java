/*
 * Copies the user's nickname, mobile number and icon from the profile data, and the title and text
 * of the user-off prompt, out of Pdu.dp when load runs.
 */
package com.pririlor.zhidian.units.settings.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.pdu.base.ApiStructure;

public class UserInfoViewModel extends ApiStructure {

    public String nickname;
    public String mobile;
    public String icon;
    public String useroffTitle;
    public String useroffMessage;

    @Override
    public void load() {
        nickname = Pdu.dp.get("p.user.profile.nickname");
        mobile = Pdu.dp.get("p.user.profile.mobile");
        icon = Pdu.dp.get("p.user.profile.icon");
        useroffTitle = Pdu.dp.get("u.user_center.useroff.title");
        useroffMessage = Pdu.dp.get("u.user_center.useroff.text");
    }
}
