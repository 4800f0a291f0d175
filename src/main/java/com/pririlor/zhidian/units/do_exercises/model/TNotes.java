package com.pririlor.zhidian.units.do_exercises.model;

import java.io.Serializable;

/**
 * A note on a question (do_exercises/getQuestionsNotes): addtime is shown as sent, after nickname;
 * self marks the user's own note; praise is whether the user liked it, praise_number the likes.
 */
public class TNotes implements Serializable {
    public String id;
    public String addtime;
    public String content;
    public boolean self;
    public String nickname;
    public String portrait;
    public boolean praise;
    public int praise_number;

    public boolean praised() {
        return praise;
    }
}
