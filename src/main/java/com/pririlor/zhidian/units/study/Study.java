/*
 * Maps the "study" unit to its page by lesson type. getMainPage reads "type" from the param JSON
 * each time it is called and matches it exactly against live, voice and vod. The Parcel
 * constructor and CREATOR let the unit travel inside a Bundle or Intent.
 */
package com.pririlor.zhidian.units.study;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.study.page.LiveStudyActivity;
import com.pririlor.zhidian.units.study.page.VideoStudyActivity;
import com.pririlor.zhidian.units.study.page.VoiceStudyActivity;
import com.pririlor.zhidian.utils.JsonUtil;

/**
 * Unit keyed "study": plays one lesson. The param "type" picks the page: live, voice or vod
 * (video); any other type gives no page.
 */
public class Study extends BaseUnit implements Parcelable {

    public Study() {
        super();
        this.unitKey = "study";
    }

    protected Study(Parcel in) {
        super(in);
    }

    public static final Creator<Study> CREATOR = new Creator<Study>() {
        @Override
        public Study createFromParcel(Parcel in) {
            return new Study(in);
        }

        @Override
        public Study[] newArray(int size) {
            return new Study[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        switch (JsonUtil.getJsonData(param, "type")) {
            case "live":
                return LiveStudyActivity.class;
            case "voice":
                return VoiceStudyActivity.class;
            case "vod":
                return VideoStudyActivity.class;
        }
        // Any other type returns null, including a different case such as "VOD".
        return null;
    }
}
