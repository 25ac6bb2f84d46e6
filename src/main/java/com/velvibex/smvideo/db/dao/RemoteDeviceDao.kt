/*
 * Room DAO for remote_device that declares no queries.
 */
package com.velvibex.smvideo.db.dao

import androidx.room.Dao

@Dao
interface RemoteDeviceDao
