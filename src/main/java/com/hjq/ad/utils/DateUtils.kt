/*
 * Compares timestamps by local calendar day number rather than by 24 hours elapsed.
 */
package com.hjq.ad.utils

import java.util.Calendar

object DateUtils {

    /**
     * 两个时间是否在同一天（本地时区）
     */
    fun isSameDay(time1: Long, time2: Long): Boolean = dayNumber(time1) == dayNumber(time2)

    /**
     * 是否为回流日：激活后的第二天
     */
    fun isRecurrenceDay(activateTime: Long, now: Long): Boolean = dayNumber(now) - dayNumber(activateTime) == 1L

    private fun dayNumber(time: Long): Long {
        val calendar = Calendar.getInstance().apply { timeInMillis = time }
        // Shifts UTC millis by the zone and DST offsets before dividing by one day, so at +8 hours
        // a time of 20:00 UTC falls on the next local day.
        return (time + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 86_400_000L
    }
}
