/*
 * Registers the question-set unit under the key myquestion_set and opens MyQuestionSetActivity as
 * its main page. It can travel in a Parcel, with all reading and writing handed to BaseUnit.
 */
package com.pririlor.zhidian.units.myquestion_set;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.mycourse.page.MyQuestionSetActivity;

public class Myquestion_set extends BaseUnit implements Parcelable {

    /**
     * Used by CREATOR when unparcelling; it sets nothing itself and leaves restoring the fields to
     * the superclass.
     */
    protected Myquestion_set(Parcel in) {
        super(in);
    }

    public Myquestion_set(){
        super();
        unitKey= "myquestion_set";
    }

    @Override
    public Class<?> getMainPage(){
        return MyQuestionSetActivity.class;
    }

    public static final Creator<Myquestion_set> CREATOR = new Creator<Myquestion_set>() {
        @Override
        public Myquestion_set createFromParcel(Parcel in) {
            return new Myquestion_set(in);
        }

        @Override
        public Myquestion_set[] newArray(int size) {
            return new Myquestion_set[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds nothing of its own, so what is written matches what the Parcel constructor reads
        // back through the superclass.
        super.writeToParcel(dest, flags);
    }

}
