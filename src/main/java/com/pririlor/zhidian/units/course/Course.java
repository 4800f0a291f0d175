/*
 * Declares the course unit: a BaseUnit keyed "course" whose main page is CourseActivity. It
 * travels in Intents as a Parcelable, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.pririlor.zhidian.units.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.course.page.CourseActivity;

/**
 * Unit keyed "course": a course's page, opened with param "no" (and optionally "jump", "mixedKey").
 */
public class Course extends BaseUnit implements Parcelable {

    public Course() {
        super();
        this.unitKey = "course";
    }

    /**
     * Only the base class reads from the Parcel, because this class adds no fields.
     */
    protected Course(Parcel in) {
        super(in);
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return CourseActivity.class;
    }
}
