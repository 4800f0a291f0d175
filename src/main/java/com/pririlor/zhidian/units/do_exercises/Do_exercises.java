/*
 * Registers the exercise unit under the key "do_exercises" and names DoExercisesActivity as its
 * main page. The CREATOR pair lets the unit be written into and rebuilt from a Parcel.
 */
package com.pririlor.zhidian.units.do_exercises;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.do_exercises.page.DoExercisesActivity;

/**
 * Unit "do_exercises": the exercise pages. They are opened by class (ApiHelper.toExercise,
 * DoExercisesActivity.open), not by an openUnit command.
 */
public class Do_exercises extends BaseUnit implements Parcelable {

    public Do_exercises() {
        super();
        this.unitKey = "do_exercises";
    }

    protected Do_exercises(Parcel in) {
        super(in);
    }

    /**
     * Android's Parcelable contract looks up this public static CREATOR; each read from a parcel
     * builds the unit through the Parcel constructor.
     */
    public static final Creator<Do_exercises> CREATOR = new Creator<Do_exercises>() {
        @Override
        public Do_exercises createFromParcel(Parcel in) {
            return new Do_exercises(in);
        }

        @Override
        public Do_exercises[] newArray(int size) {
            return new Do_exercises[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return DoExercisesActivity.class;
    }
}
