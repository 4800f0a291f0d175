/*
 * Subject group with named children, each holding a status, key, exam time, subject keys and
 * areas.
 */
package com.pririlor.zhidian.model;

import java.util.ArrayList;
import java.util.List;

public class SubjectGroupBean {

    public String name;

    public List<ChildBean> child;

    public static class ChildBean {
        public int status;
        public String shortname, name, key, examtime;
        public ArrayList<String> subject;
        public List<String> area;
    }
}
