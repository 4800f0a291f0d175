package com.pririlor.zhidian.units.message.model;

/**
 * One message of message/listData: cmd, when set, is the command its detail row runs.
 */
public class MessageBean {
    public String id, title, content, addtime, cmd;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getCmd() {
        return cmd;
    }
}
