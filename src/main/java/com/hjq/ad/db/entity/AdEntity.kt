package com.hjq.ad.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ad")
data class AdEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
