package com.pririlor.zhidian.units.download.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A video that can be cached, as download/listData gives it: a flat entry (group 0) or a group
 * (group 1) whose child holds the videos. size reads like "12.5M". check is the row's selection on
 * the choosing page; productNo is set by the app.
 */
public class VCacheBean implements Serializable {
    public String no, type, name, productNo, size, time, url;
    public int group;
    public ArrayList<VCacheBean> child;
    public boolean check;
}
