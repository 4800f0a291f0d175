package com.pririlor.zhidian.units.task.util

import com.pririlor.zhidian.utils.StringUtils

class Utils {
    companion object{
        /**
         * Compares only year, month and day of the formatted dates, so the time of day never
         * matters.
         */
        fun isToday(millmillisecond:Long):Boolean{
            val tday=StringUtils.conversionTime(System.currentTimeMillis(), "yyyy-MM-dd")
            val today_y=tday.split("-")[0].toInt()
            val today_m=tday.split("-")[1].toInt()
            val today_d=tday.split("-")[2].toInt()

            val taskTime=StringUtils.conversionTime(millmillisecond, "yyyy-MM-dd")
            val task_y=taskTime.split("-")[0].toInt()
            val task_m=taskTime.split("-")[1].toInt()
            val task_d=taskTime.split("-")[2].toInt()


            return task_y==today_y && task_m==today_m && task_d==today_d
        }

        fun isBefore(millmillisecond:Long):Boolean{
            // True only for a time earlier than now on an earlier calendar date. An earlier hour
            // today counts as today, not as before.
            return millmillisecond<System.currentTimeMillis() && !isToday(millmillisecond)
        }

        fun isAfter(millmillisecond:Long):Boolean{
            return millmillisecond>System.currentTimeMillis() && !isToday(millmillisecond)
        }
    }
}
