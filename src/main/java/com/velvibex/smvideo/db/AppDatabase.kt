/*
 * Defines the app's Room database over four entity tables, with custom column conversions supplied
 * by Converters, and hands out one shared instance per process. Callers go through getInstance and
 * then fetch the DAO they need from it.
 */
package com.velvibex.smvideo.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.velvibex.smvideo.db.converter.Converters
import com.hjq.ad.db.dao.AdDao
import app.db.dao.PrivateImageDao
import com.velvibex.smvideo.db.dao.PrivateVideoDao
import com.velvibex.smvideo.db.dao.RemoteDeviceDao
import com.hjq.ad.db.entity.AdEntity
import com.velvibex.smvideo.db.entity.PrivateImageEntity
import com.velvibex.smvideo.db.entity.PrivateVideoEntity
import com.velvibex.smvideo.db.entity.RemoteDeviceEntity

@Database(
    entities = [RemoteDeviceEntity::class, AdEntity::class, PrivateVideoEntity::class, PrivateImageEntity::class],
    version = 4,
    exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase:RoomDatabase() {
    companion object{
        private const val DATABASE_NAME = "sm_db"

        /**
         * Volatile makes a fully built instance written by one thread visible to other threads
         * that read it outside the lock.
         */
        @Volatile
        private var instance : AppDatabase? = null

        // Double-checked locking so the database is built only once
        fun getInstance(context: Context) : AppDatabase{
            var db = instance
            if (null == db) {
                synchronized(this){
                    db = instance
                    if (db == null) {
                        db = buildDatabase(context)
                        instance = db
                    }
                }
            }
            // Both branches leave db non-null here, so the assertion never fails.
            return db!!
        }

        /**
         * The application context is used so the database does not hold on to the Activity or
         * Service that asked for it, and destructive fallback means a change to the version number
         * drops and recreates the tables rather than failing.
         */
        private fun buildDatabase(context: Context) : AppDatabase
            = Room.databaseBuilder(context.applicationContext,AppDatabase::class.java, DATABASE_NAME)
            .fallbackToDestructiveMigration()
            .build()
    }

    /**
     * Room generates the bodies of these accessors.
     */
    abstract fun remoteDeviceDao(): RemoteDeviceDao
    abstract fun privateVideoDao(): PrivateVideoDao
    abstract fun privateImageDao(): PrivateImageDao
    abstract fun adDao(): AdDao
}
