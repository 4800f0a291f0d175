/*
 * Describes the course list unit: an animated, locally built, root-stack entry in the "main"
 * container, keyed "course_list", with MainPage as its page. Being Parcelable, it can be passed in
 * intents or saved state, and all of its parceling is left to BaseUnit.
 */
package com.pririlor.zhidian.units.course_list;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.container.MainPage;
import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.pdu.base.BaseUnitActivity;

public class Course_list extends BaseUnit implements Parcelable {

    public Course_list() {
        containerKey = "main";
        rootStack = true;
        anim = true;
        construct = BaseUnitActivity.LOCAL;
        unitKey = "course_list";
    }

    protected Course_list(Parcel in) {
        // Unlike the no-argument constructor, this one sets none of the unit fields itself; their
        // values come only from what super reads from the parcel.
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Course_list> CREATOR = new Creator<Course_list>() {
        @Override
        public Course_list createFromParcel(Parcel in) {
            return new Course_list(in);
        }

        @Override
        public Course_list[] newArray(int size) {
            return new Course_list[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }
}
