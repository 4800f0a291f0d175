/*
 * Plain data holder for a live course entry, with an integer live_status.
 */
package com.pririlor.zhidian.model;

public class LiveCourseBean {

    public String id;
    public String no;
    public String img;
    public String name;
    public int live_status;
    public String tag;
    public String start_time;



}
