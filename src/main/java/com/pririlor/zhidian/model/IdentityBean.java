package com.pririlor.zhidian.model;

/** A membership the user holds: an entry {key, expiry} of p.user.virtual_goods.identity. */
public class IdentityBean {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
