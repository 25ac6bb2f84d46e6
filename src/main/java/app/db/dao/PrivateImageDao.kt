/*
 * Room access to private_image: insert returns the new row ID, deleteById returns the deleted row
 * count, and getAll lists the highest IDs first.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.velvibex.smvideo.db.entity.PrivateImageEntity

@Dao
interface PrivateImageDao {
    @Insert
    fun insert(image: PrivateImageEntity): Long

    @Query("DELETE FROM private_image WHERE id = :id")
    fun deleteById(id: Long): Int

    @Query("SELECT * FROM private_image ORDER BY id DESC")
    fun getAll(): List<PrivateImageEntity>
}
