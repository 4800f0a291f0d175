/*
 * Holds one clock-in task and turns its start and end dates into a list of day schedules. Call
 * buildSchedules() after starttime and endtime are set, because todaySchedule() and each
 * Schedule's tips read that list against the current clock. The build* methods format display
 * strings from the raw fields.
 */
package com.pririlor.zhidian.units.task.model;

import android.text.TextUtils;
import android.util.Log;

import com.pririlor.zhidian.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskBean implements Serializable {
    /**
     * Only type has a default, an empty string, which buildBtnText() maps to empty text; the other
     * fields stay null until filled.
     */
    public String id, title, starttime, endtime, retroactive, summary, freq, type = "";
    public List<Schedule> schedules = new ArrayList<>();

    public void buildSchedules() {
        // Clearing first makes repeated calls rebuild the list rather than append to it.
        schedules.clear();
        long start = StringUtils.conversionTime(starttime, "yyyy-MM-dd"),
                end = StringUtils.conversionTime(endtime, "yyyy-MM-dd");
        // If either bound converts to 0, the list stays empty; an end earlier than start also
        // yields no entries.
        if (start != 0 && end != 0) {
            while (start <= end) {
                Schedule schedule = new Schedule(start);
                Log.d("loper7", schedule.year + "-" + schedule.month + "-" + schedule.day + "->isToday:" + schedule.isToday());
                schedules.add(schedule);
                // Steps a fixed 86,400,000 ms per day, so a range covering three calendar days
                // yields three schedules, the last one equal to end.
                start += 24 * 60 * 60 * 1000;
            }
        }
    }

    /**
     * Any type other than the three listed gives an empty label.
     */
    public String buildBtnText() {
        String text = "";
        switch (type) {
            case "doing":
                text = "去打卡";
                break;
            case "done":
                text = "已完成";
                break;
            case "waiting":
                text = "加入打卡";
                break;
        }
        return text;
    }

    public String buildInCome() {
        return starttime + " 至 " + endtime;
    }

    public String buildMakeUpTips() {
        return "是否补卡：" + (TextUtils.equals(retroactive, "1") ? "允许补卡" : "不允许补卡");
    }

    public String buildContent() {
        return "任务内容：" + summary;
    }

    public String buildFrequency() {
        return "打卡次数：" + freq + "次";
    }

    /**
     * Returns the first schedule whose date fields match today's date. Returns null when
     * buildSchedules() has not run or today falls outside the range.
     */
    public Schedule todaySchedule() {
        for (Schedule schedule : schedules) {
            if (schedule.isToday()) {
                return schedule;
            }
        }
        return null;
    }


    public static class Schedule implements Serializable {
        public int year, month, day;
        public long millisecond;//当前指针指向的毫秒数
        public boolean clock;//是否已打卡,true为已经打卡，false为未打卡

        public Schedule(Long milliseconds) {
            millisecond = milliseconds;
            String format = StringUtils.conversionTime(milliseconds, "yyyy-MM-dd");
            // The date fields are parsed back out of the formatted "yyyy-MM-dd" string, so they
            // match the date that isToday() compares against.
            year = Integer.parseInt(format.split("-")[0]);
            month = Integer.parseInt(format.split("-")[1]);
            day = Integer.parseInt(format.split("-")[2]);
        }


        /**
         * Compares calendar fields, not milliseconds, so any moment within today's date counts.
         */
        public boolean isToday() {
            String today = StringUtils.conversionTime(System.currentTimeMillis(), "yyyy-MM-dd");
            int todayYear = Integer.parseInt(today.split("-")[0]);
            int todayMonth = Integer.parseInt(today.split("-")[1]);
            int todayDay = Integer.parseInt(today.split("-")[2]);
            return year == todayYear && month == todayMonth && day == todayDay;
        }

        /**
         * 判断是否在过去时间(的未打卡)
         */
        public boolean isBefore() {
            // Excluding today keeps today's schedule from reading as past, even when its
            // millisecond value is already behind now.
            return millisecond < System.currentTimeMillis() && !isToday();
        }

        /**
         * 判断是否在未来时间(的待打卡)
         */
        public boolean isAfter() {
            return millisecond > System.currentTimeMillis() && !isToday();
        }

        /**
         * 构建行程卡下的打卡情况提示文字
         */
        public String buildClockTips() {
            // A clocked day shows as done whatever its date. Otherwise, past days show as missed,
            // and today or future days show as pending.
            if (clock)
                return "已打卡";
            if (isBefore())
                return "未打卡";
            return "待打卡";
        }

    }
}
