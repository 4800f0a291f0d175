/*
 * Four public string fields with no behaviour, filled and read directly by other code.
 */
package com.pririlor.zhidian.units.favorite.model;

public class QuestionBean {

    public String id;
    public String qid;
    public String addtime;
    public String content;
}
