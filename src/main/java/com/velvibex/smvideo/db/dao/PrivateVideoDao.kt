/*
 * Room access to private_video: insert returns the row ID and delete returns the affected count.
 * getAll breaks importTime ties by the higher ID.
 */
package com.velvibex.smvideo.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.velvibex.smvideo.db.entity.PrivateVideoEntity

@Dao
interface PrivateVideoDao {
    @Insert
    fun insert(video: PrivateVideoEntity): Long

    @Query("DELETE FROM private_video WHERE id = :id")
    fun delete(id: Long): Int

    /**
     * 最近导入的在前
     */
    @Query("SELECT * FROM private_video ORDER BY importTime DESC, id DESC")
    fun getAll(): List<PrivateVideoEntity>
}
