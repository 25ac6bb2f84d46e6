package com.velvibex.smvideo.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * 私密视频：应用私有目录中的副本
 */
@Entity(tableName = "private_video")
data class PrivateVideoEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val privateUri: String,
    val privatePath: String,
    val name: String,
    val duration: Long,
    val mimeType: String,
    val importTime: Date = Date()
)
