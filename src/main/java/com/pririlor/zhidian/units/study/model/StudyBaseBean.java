/*
 * Plain data holder for a study item's base record and its labels, plus a chat room description
 * holding a room id and separate user and admin accounts, each with an account name and sig.
 */
package com.pririlor.zhidian.units.study.model;

import java.io.Serializable;
import java.util.List;

public class StudyBaseBean {

    public Base base;
    public List<String> label;


    public static class Base {
        public String id;
        public String name;
        public String url;
        public String live_platform;
        public String img;
        public String sd_url;
        public String room_id;
        public String sign;
        public String student_code;
        public int download;
        public int process;
    }

    /**
     * Serializable, so the chat room record and every nested object can be passed along as one
     * serialized value.
     */
    public static class ChatRoom implements Serializable {
        public String name;
        public Data data;

        public static class Data implements Serializable {
            public String chatroom;
            public Account user;
            public Account admin;
        }

        public static class Account implements Serializable {
            public String account;
            public String sig;
        }
    }
}
