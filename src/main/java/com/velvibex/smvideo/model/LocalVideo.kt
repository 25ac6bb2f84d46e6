/*
 * Value type for one media store video. query reads the ID, name, duration and MIME type of each
 * external video, highest ID first, and builds each content URI from its ID.
 */
package com.velvibex.smvideo.model

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * 媒体库中的本地视频
 */
data class LocalVideo(val id: Long, val uri: Uri, val name: String, val duration: Long, val mimeType: String) {

    companion object {
        /**
         * 查询媒体库中的视频，最新的在前；无权限时为空
         */
        fun query(context: Context): List<LocalVideo> {
            // This column order fixes the indexes 0 to 3 read below.
            val projection = arrayOf(
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.MIME_TYPE
            )
            val cursor = try {
                context.contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    "${MediaStore.Video.Media._ID} DESC"
                )
            } catch (e: SecurityException) {
                // A missing permission becomes an empty list, and so does a null cursor.
                null
            } ?: return emptyList()
            // use closes the cursor even if mapping throws.
            return cursor.use {
                // The sequence ends when moveToNext returns false; each element reuses the same
                // cursor and is read at once.
                generateSequence { if (it.moveToNext()) it else null }.map { c ->
                    val id = c.getLong(0)
                    // Null names become empty, and null MIME types fall back to video/mp4.
                    LocalVideo(
                        id, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id),
                        c.getString(1) ?: "", c.getLong(2), c.getString(3) ?: "video/mp4"
                    )
                }.toList()
            }
        }
    }
}
