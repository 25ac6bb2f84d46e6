/*
 * Stores remote devices in one SQLite table and reads them back. Device type and room are written
 * as enum names, and createDeviceFromCursor turns them back with valueOf, so stored strings must
 * match the current enum constants. Inserts and deletes use the writable database. Room queries
 * use the readable one and return a raw Cursor, which the caller walks row by row with
 * createDeviceFromCursor and then closes.
 */
package app.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.velvibex.smvideo.model.RemoteDevice

/**
 *    desc   : 简单数据库
 */
class RemoteDeviceDbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(SQL_CREATE_TABLE)
    }

    /**
     * Any version change drops the table with every stored device and recreates it empty.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    /**
     * 插入设备
     */
    fun insertDevice(device: RemoteDevice): Long {
        val db = writableDatabase
        val values = ContentValues().apply {
            put(COLUMN_NAME, device.type.name)
            put(COLUMN_TYPE, device.type.name)
            put(COLUMN_ROOM, device.room.name)
            put(COLUMN_BRAND_ID, device.brandId)
        }
        // Returns the new row id, which createDeviceFromCursor later reads back as the device id,
        // or -1 if the insert fails.
        return db.insert(TABLE_NAME, null, values)
    }

    /**
     * 删除设备
     */
    fun deleteDevice(id: Long): Int {
        val db = writableDatabase
        val selection = "$COLUMN_ID = ?"
        val selectionArgs = arrayOf(id.toString())
        // Returns the number of rows removed: 1 for an existing id, 0 when no row has it.
        return db.delete(TABLE_NAME, selection, selectionArgs)
    }

    /**
     * 查询设备
     */
    fun queryDevicesByRoom(roomType: RemoteDevice.RoomType): Cursor {
        val db = readableDatabase
        val selection = "$COLUMN_ROOM = ?"
        val selectionArgs = arrayOf(roomType.name)
        // A null projection returns all columns, so createDeviceFromCursor can find each one by
        // name. A room with no devices gives an empty cursor, not null.
        return db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null)
    }

    /**
     * 从 Cursor 创建 RemoteDevice
     */
    fun createDeviceFromCursor(cursor: Cursor): RemoteDevice {
        // Columns are looked up by name, so this needs a cursor whose projection includes all four
        // columns read here.
        val id = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID))
        // valueOf throws IllegalArgumentException if the stored text no longer names a constant,
        // for example after an enum constant is renamed.
        val type = RemoteDevice.DeviceType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE)))
        val room = RemoteDevice.RoomType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ROOM)))
        val brandId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BRAND_ID))
        return RemoteDevice(id, type, room, brandId)
    }

    /**
     * Column names are public so callers holding the Cursor can address columns. Raising
     * DATABASE_VERSION triggers onUpgrade's destructive rebuild.
     */
    companion object Constants {

        /** 数据库名 */
        private const val DATABASE_NAME = "remote_device.db"
        /** 数据库版本 */
        private const val DATABASE_VERSION = 1

        /** 表名 */
        const val TABLE_NAME = "remote_devices"
        /** 列名 */
        const val COLUMN_ID = "_id"
        const val COLUMN_NAME = "name"
        const val COLUMN_TYPE = "type"
        const val COLUMN_ROOM = "room"
        const val COLUMN_BRAND_ID = "brand_id"

        /**
         * 创建表格
         */
        private const val SQL_CREATE_TABLE = """
            CREATE TABLE $TABLE_NAME (
                $COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT,
                $COLUMN_NAME TEXT NOT NULL,
                $COLUMN_TYPE TEXT NOT NULL,
                $COLUMN_ROOM TEXT NOT NULL,
                $COLUMN_BRAND_ID TEXT NOT NULL
            )
        """
    }
}
