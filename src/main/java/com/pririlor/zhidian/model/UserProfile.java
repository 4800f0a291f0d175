package com.pririlor.zhidian.model;

/**
 * The signed-in user's profile (p.user.profile); the user centre shows these fields.
 */
public class UserProfile {
    public String nickname;
    public String icon;
}
