/*
 * Serializable intro entry: isUrl is true only when mode equals "url", and html holds head and
 * body content for the other entries.
 */
package com.pririlor.zhidian.model;

import android.text.TextUtils;

import java.io.Serializable;

public class IntroBean implements Serializable {
    public String name;
    public String mode;
    public Html html;
    public String url;

    public boolean isUrl(){
        return TextUtils.equals(mode,"url");
    }


    public static class Html implements Serializable {
        public String head;
        public String body_content;


    }
}
