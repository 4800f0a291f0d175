/*
 * Holds one chat room entry: its message element type, sender name, text and an optional image
 * URL.
 */
package com.pririlor.zhidian.units.study.model;

import com.tencent.imsdk.TIMElemType;

public class ChatRoomBean {

    public TIMElemType type;
    public String name;
    public String text;
    public Image image;

    public static class Image {
        public String url;

        public Image(String url) {
            this.url = url;
        }
    }
}
