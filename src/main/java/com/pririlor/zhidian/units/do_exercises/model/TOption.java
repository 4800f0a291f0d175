package com.pririlor.zhidian.units.do_exercises.model;

import java.io.Serializable;

/**
 * An option of a choice question (mark "A", "B", ...; content is its text), or a blank of a fill-in
 * question (content is the typed text). check is the user's choice, or "the blank is filled".
 */
public class TOption implements Serializable {

    public static final int RIGHT = 1, ERROR = 2, HALF = 3;

    private String mark;
    private String content;
    private boolean check;

    /**
     * How the option is marked once the question is locked: a right answer is RIGHT (on a
     * multiple-choice question HALF when the user left it out), a wrong choice ERROR, else 0.
     */
    public int status(TQuestion question) {
        boolean right = question.getAnswer().contains(mark);
        if (right) {
            if (!check && TQuestion.QuestionType.MULTIPLE.equals(question.getType())) {
                return HALF;
            }
            return RIGHT;
        }
        return check ? ERROR : 0;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getCheck() {
        return check;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
