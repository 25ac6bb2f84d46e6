/*
 * Provides one shared Room database holding AdEntity rows, reached through adDao(); getInstance
 * builds it lazily on first use and returns the same object afterwards.
 */
package com.hjq.ad.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.hjq.ad.db.entity.AdEntity
import com.hjq.ad.db.dao.AdDao

@Database(entities = [AdEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun adDao(): AdDao

    companion object {
        private const val DATABASE_NAME = "had_db"

        @Volatile private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                // Re-checking under the lock means two threads that both saw null still build only
                // one database; @Volatile lets the unlocked read see the stored instance.
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }

        /**
         * A schema version change with no migration drops and recreates the tables, losing stored
         * rows.
         */
        private fun buildDatabase(context: Context): AppDatabase =
            Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java, DATABASE_NAME
            ).fallbackToDestructiveMigration()
                .build()
    }
}
