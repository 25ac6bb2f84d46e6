package com.velvibex.smvideo.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 私密图片：应用私有目录中的副本
 */
@Entity(tableName = "private_image")
data class PrivateImageEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val uri: String,
    val localPath: String,
    val originName: String,
    val mimeType: String
)
