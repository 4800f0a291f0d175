/*
 * Describes the media kinds a task clock-in can use. Each entry pairs a key with a drawable icon
 * and a display label.
 */
package com.pririlor.zhidian.units.task.model;

import com.pririlor.zhidian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持的打卡类型
 */
public class ClockInType {
    public String key, value;
    public int iconResId;

    public ClockInType(String key, int iconResId, String value) {
        this.key = key;
        this.iconResId = iconResId;
        this.value = value;
    }

    /**
     * Builds a new list on every call, so callers can change it freely; entries come out in the
     * order photo, video, audio.
     */
    public static List<ClockInType> create() {
        List<ClockInType> clockInTypes = new ArrayList<>();
        clockInTypes.add(new ClockInType("photo", R.drawable.ic_task_publish_photo, "图片"));
        clockInTypes.add(new ClockInType("video", R.drawable.ic_task_publish_video, "视频"));
        clockInTypes.add(new ClockInType("audio", R.drawable.ic_task_publish_audio, "音频"));
        return clockInTypes;
    }
}
