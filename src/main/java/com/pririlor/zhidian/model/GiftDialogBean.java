/*
 * Data holder for a dialog with a title, content, command and items, where each item carries a
 * type, value, command and a used flag that starts false.
 */
package com.pririlor.zhidian.model;

import java.util.List;

public class GiftDialogBean {
    public String cmd;
    public String title;
    public String content;
    public List<Item> list;


    public static class Item{
        public String type;
        public String value;
        public String type_name;
        public String cmd;
        public String name;
        public String no;
        public boolean used=false;
    }
}
