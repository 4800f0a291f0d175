/*
 * Plain holder for shared content: title, text, image and link.
 */
package com.pririlor.zhidian.model;

public class ShareBean {

    public String title;
    public String content;
    public String img;
    public String url;

}
