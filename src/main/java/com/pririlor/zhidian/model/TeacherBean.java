/*
 * Plain data holder for a teacher profile: names, images, text fields and a status string.
 */
package com.pririlor.zhidian.model;

public class TeacherBean {
    public String name;
    public String img;
    public String title;
    public String subtitle;
    public String id;
    public String portrait;
    public String photo;
    public String time;
    public String summary;
    public String status;
    public String intro,analysis;


}
