/*
 * Describes the unit keyed "task", whose main page is TaskActivity; it can be passed in a Parcel,
 * and CREATOR rebuilds it through the Parcel constructor, which hands reading to BaseUnit.
 */
package com.pririlor.zhidian.units.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.task.page.TaskActivity;

public class Task extends BaseUnit implements Parcelable {

    public Task() {
        // Only this constructor assigns the key; the Parcel constructor relies on BaseUnit's own
        // state read.
        unitKey = "task";
    }

    protected Task(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return TaskActivity.class;
    }

    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}
