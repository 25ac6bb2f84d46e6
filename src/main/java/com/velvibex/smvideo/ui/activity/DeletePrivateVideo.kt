/*
 * Deletes a video's file and database row, then reports the result on the main dispatcher.
 */
package com.velvibex.smvideo.ui.activity

import com.velvibex.smvideo.db.AppDatabase

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deletePrivateVideo(video: PrivateVideoActivity.VideoItem, activity: PrivateVideoActivity) {
    try {
        // 删除文件
        val file = File(video.uri.path!!)
        // A missing file is skipped, so the row is still deleted.
        if (file.exists()) {
            file.delete()
        }

        val videoDao = AppDatabase.getInstance(activity).privateVideoDao()
        videoDao.delete(video.id)

        // 在主线程更新UI
        withContext(Dispatchers.Main) {
            deletePrivateVideoSuccess(activity)
        }
        
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            deletePrivateVideoFailure(activity, e)
        }
    }
}
