/*
 * Moves a private video into the shared Movies collection: it creates a MediaStore entry, copies
 * the private file into it, then deletes the private file and its database row. The outcome is
 * reported by running the matching action on the main thread. On failure, a half-made public entry
 * is removed only while the private file still exists.
 */
package com.velvibex.smvideo.ui.activity

import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.velvibex.smvideo.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * 把私密视频恢复到公共 Movies 目录，并删除私密文件与记录
 */
suspend fun restoreVideoToPublic(video: PrivateVideoActivity.VideoItem, activity: PrivateVideoActivity) {
    // A uri without a path throws here, before the try, so no failure action runs.
    val file = File(video.uri.path!!)
    if (!file.exists()) {
        withContext(Dispatchers.Main) { SourceMissingToastAction(activity)() }
        return
    }
    val resolver = activity.contentResolver
    var publicUri: Uri? = null
    try {
        val contentValues = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, video.name)
            put(MediaStore.Video.Media.MIME_TYPE, video.mimeType)
            put(MediaStore.Video.Media.DURATION, video.duration)
            put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
        }
        // A null insert becomes an exception, so the catch reports it like any other failure.
        publicUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
            ?: throw IOException("无法在公共目录中创建文件")
        resolver.openOutputStream(publicUri)?.use { output -> FileInputStream(file).use { it.copyTo(output) } }
        // The private copy and its row go only after the public copy is written.
        if (!file.delete()) {
            throw IOException("删除私密文件失败")
        }
        // If this throws, the private file is already gone, so the catch keeps the public copy.
        AppDatabase.getInstance(activity).privateVideoDao().delete(video.id)
        withContext(Dispatchers.Main) { RestoreSuccessAction(activity)() }
    } catch (e: Exception) {
        // The public copy goes only while the private file is still there to hold the video.
        if (file.exists()) publicUri?.let { resolver.delete(it, null, null) }
        withContext(Dispatchers.Main) { RestoreFailedAction(activity, e)() }
    }
}
