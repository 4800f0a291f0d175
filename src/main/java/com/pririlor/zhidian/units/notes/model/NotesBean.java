/*
 * Holds one note's fields; portrait and nickname start with defaults, and portrait comes from
 * Pdu.dp.get.
 */
package com.pririlor.zhidian.units.notes.model;

import cn.net.liantigou.pdu.Pdu;

public class NotesBean {
    public String id;
    public String qid;
    public String question;
    public String portrait = Pdu.dp.get("p.user.profile.icon");
    public String nickname = "我发表于";
    public String addtime;
    public String content;
}
