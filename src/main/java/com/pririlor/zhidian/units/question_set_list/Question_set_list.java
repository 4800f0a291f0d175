/*
 * Declares the question_set_list unit, whose page is QuestionSetListActivity. The no-argument
 * constructor sets the key, while the Parcel constructor leaves all state to BaseUnit. CREATOR
 * turns a Parcel back into a Question_set_list, so the unit can be passed in an Intent and
 * restored on the other side.
 */
package com.pririlor.zhidian.units.question_set_list;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.question_set_list.page.QuestionSetListActivity;

/**
 * Unit "question_set_list": the question sets of the user's subjects, one tab per subject.
 */
public class Question_set_list extends BaseUnit implements Parcelable {

    public Question_set_list() {
        super();
        this.unitKey = "question_set_list";
    }

    protected Question_set_list(Parcel in) {
        super(in);
    }

    public static final Creator<Question_set_list> CREATOR = new Creator<Question_set_list>() {
        @Override
        public Question_set_list createFromParcel(Parcel in) {
            return new Question_set_list(in);
        }

        @Override
        public Question_set_list[] newArray(int size) {
            return new Question_set_list[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return QuestionSetListActivity.class;
    }
}
