package com.pririlor.zhidian.units.special_exam.model;

import java.util.List;

/**
 * A group of special exams, p.exam_item.&lt;id&gt; {title, des, child: [special exam ids]}; items are
 * the exams, filled by SpecialGroupViewModel.
 */
public class SpecialGroupBean {
    public String title;
    public String des;
    public List<String> child;
    public List<SpecialExamItemBean> items;
}
