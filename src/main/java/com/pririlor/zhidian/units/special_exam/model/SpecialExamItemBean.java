package com.pririlor.zhidian.units.special_exam.model;

/**
 * A special exam, p.special_exam.&lt;id&gt; {name, des, qv_no (its question volume), time (minutes),
 * number (questions), score (full marks), start_time, end_time (seconds)}, with the user's record
 * p.user.progress.special.&lt;id&gt; {status (1 handed in), ranking, score, id, answer_number,
 * answer_time}; bukao: a make-up is open.
 */
public class SpecialExamItemBean {
    public String id;
    public String name;
    public String des;
    public String qv_no;
    public String time;
    public String number;
    public String score;
    public long start_time;
    public long end_time;

    public int status;
    public String ranking;
    public String user_score;
    public String exam_id;
    public int answer_number;
    public int answer_time;
    public boolean bukao;
}
