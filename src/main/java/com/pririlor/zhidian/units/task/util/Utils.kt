/*
 * Classifies a millisecond timestamp against the current calendar day: isToday compares formatted
 * dates, and isBefore and isAfter add a clock comparison while excluding today.
 */
package com.pririlor.zhidian.units.task.util

import com.pririlor.zhidian.utils.StringUtils

class Utils {
    companion object{
        /**
         * Formats both times as year-month-day and compares the three parts as integers, so any
         * two times on the same formatted date match.
         */
        fun isToday(millisecond:Long):Boolean{
            val today=StringUtils.conversionTime(System.currentTimeMillis(), "yyyy-MM-dd")
            val today_y=today.split("-")[0].toInt()
            val today_m=today.split("-")[1].toInt()
            val today_d=today.split("-")[2].toInt()

            val taskTime=StringUtils.conversionTime(millisecond, "yyyy-MM-dd")
            val task_y=taskTime.split("-")[0].toInt()
            val task_m=taskTime.split("-")[1].toInt()
            val task_d=taskTime.split("-")[2].toInt()


            return task_y==today_y && task_m==today_m && task_d==today_d
        }

        fun isBefore(millisecond:Long):Boolean{
            return millisecond<System.currentTimeMillis() && !isToday(millisecond)
        }

        fun isAfter(millisecond:Long):Boolean{
            return millisecond>System.currentTimeMillis() && !isToday(millisecond)
        }
    }
}
