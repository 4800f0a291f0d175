/*
 * Plain data holder for the profile; every field is a string except the group list.
 */
package com.pririlor.zhidian.model;

import java.util.List;

/** The user's profile, p.user.profile. */
public class UserProfile {
    public String id, nickname, icon, mobile, subjectgroup, subject, area, tester, uniquecode;
    public String balance, integral, coupon;
    public List<String> group;
}
