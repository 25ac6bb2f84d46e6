package com.velvibex.smvideo.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "remote_device")
data class RemoteDeviceEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
