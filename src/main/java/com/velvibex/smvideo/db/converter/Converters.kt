/*
 * Room type converters that store Date as epoch milliseconds and pass null through both ways.
 */
package com.velvibex.smvideo.db.converter

import androidx.room.TypeConverter
import java.util.Date

class Converters {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time
}
