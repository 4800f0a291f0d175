/*
 * Registers the unit keyed "message", whose main page is MessageActivity. The Parcel constructor
 * and CREATOR let it travel in a Parcel, with the reading done by BaseUnit's constructor.
 */
package com.pririlor.zhidian.units.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.message.page.MessageActivity;

public class Message extends BaseUnit implements Parcelable {

    public Message() {
        unitKey = "message";
    }

    protected Message(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return MessageActivity.class;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
