/*
 * Carries one clock-in result entry with its author, media and like state. reverselike() toggles
 * the like flag and keeps the praise count in step.
 */
package com.pririlor.zhidian.units.task.model;

import com.lzx.starrysky.SongInfo;

import java.io.File;
import java.util.List;

public class TaskResultBean {
    public int position;
    public String id, nickname, time, portrait, content, voice, video;
    public File video_thumb;
    public List<String> img;
    public SongInfo songInfo;
    public int praise;//点赞数量
    public int is_praised;//是否点赞
    public int can_praised;//是否支持点赞
    public int buffered;
    public int duration;

    public boolean canPraise() {
        return can_praised == 1;
    }

    public boolean isPraise() {
        return is_praised == 1;
    }

    /**
     * Flips is_praised between 1 and 0 and moves praise one step in the same direction; it does
     * not check canPraise().
     */
    public void reverselike() {
        if (isPraise()) {//已经点赞，将取消
            is_praised = 0;
            praise--;
        } else {
            is_praised = 1;
            praise++;
        }
    }
}
