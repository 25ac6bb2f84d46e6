/*
 * Stand-in for the host's media provider (the "media" authority that Android gives every app and
 * Robolectric lacks): the image and video collections of the external volume, kept in an SQLite
 * table and a folder of files. It answers query (projection, selection, sort), insert, open for
 * read or write, and delete, and holds only what is put into it. The host registers it: the start
 * command and the tests do, as a device would.
 */
package media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import java.io.FileNotFoundException

class MediaStoreProvider : ContentProvider() {

    private lateinit var helper: SQLiteOpenHelper
    private val folder by lazy { File(context!!.filesDir.parentFile, "host-media").apply { mkdirs() } }

    override fun onCreate(): Boolean {
        helper = object : SQLiteOpenHelper(context, "host_media.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                TABLES.forEach {
                    db.execSQL(
                        "CREATE TABLE $it (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, mime_type TEXT, " +
                            "duration INTEGER, relative_path TEXT, _data TEXT, date_added INTEGER)"
                    )
                }
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        return true
    }

    /** The table of a collection or item uri: content://media/external/{images|video}/media[/id]. */
    private fun table(uri: Uri): String {
        val segments = uri.pathSegments
        // Any volume name passes this check, so every volume shares one table per collection,
        // unlike the platform's media provider, which keeps the internal and external volumes
        // apart.
        if (segments.size < 3 || segments[2] != "media" || segments[1] !in TABLES) throw IllegalArgumentException("unknown uri $uri")
        return segments[1]
    }

    private fun itemSelection(uri: Uri, selection: String?, args: Array<String>?): Pair<String?, Array<String>?> {
        if (uri.pathSegments.size < 4) return selection to args
        val byId = "_id = ?"
        val id = uri.lastPathSegment!!
        return if (selection.isNullOrEmpty()) byId to arrayOf(id) else "($selection) AND $byId" to ((args ?: emptyArray<String>()) + id)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val (where, args) = itemSelection(uri, selection, selectionArgs)
        return helper.readableDatabase.query(table(uri), projection, where, args, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val table = table(uri)
        val row = ContentValues(values ?: ContentValues())
        // The file lands in this provider's own folder whatever RELATIVE_PATH says, and no change
        // is announced to observers here or in update and delete, unlike the platform's provider,
        // which places the file on the volume at that path and notifies observers.
        val file = File(folder, "${System.nanoTime()}_${row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: "media"}")
        row.put(MediaStore.MediaColumns.DATA, file.absolutePath)
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
        file.createNewFile()
        return ContentUris.withAppendedId(uri, helper.writableDatabase.insertOrThrow(table, null, row))
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null).use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: throw FileNotFoundException("no media at $uri")
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.parseMode(mode))
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val (where, args) = itemSelection(uri, selection, selectionArgs)
        val table = table(uri)
        val db = helper.writableDatabase
        db.query(table, arrayOf(MediaStore.MediaColumns.DATA), where, args, null, null, null).use {
            while (it.moveToNext()) File(it.getString(0)).delete()
        }
        return db.delete(table, where, args)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val (where, args) = itemSelection(uri, selection, selectionArgs)
        return helper.writableDatabase.update(table(uri), values, where, args)
    }

    /**
     * Null for every uri here, unlike the platform's provider, which reports the MIME type of an
     * item or collection.
     */
    override fun getType(uri: Uri): String? = null

    companion object {
        private val TABLES = listOf("images", "video")
    }
}
