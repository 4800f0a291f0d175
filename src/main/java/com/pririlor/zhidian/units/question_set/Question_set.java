/*
 * Registers the "question_set" unit with QuestionSetActivity as its main page. It restores from a
 * Parcel through BaseUnit and exposes a CREATOR for that purpose. It leaves rootStack at
 * BaseUnit's setting.
 */
package com.pririlor.zhidian.units.question_set;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.question_set.page.QuestionSetActivity;

public class Question_set extends BaseUnit implements Parcelable {

    public Question_set() {
        super();
        this.unitKey = "question_set";
    }

    protected Question_set(Parcel in) {
        super(in);
    }

    public static final Creator<Question_set> CREATOR = new Creator<Question_set>() {
        @Override
        public Question_set createFromParcel(Parcel in) {
            return new Question_set(in);
        }

        @Override
        public Question_set[] newArray(int size) {
            return new Question_set[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return QuestionSetActivity.class;
    }

    /**
     * Zero tells the Parcelable machinery that the parcelled form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
