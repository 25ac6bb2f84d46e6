/*
 * Deletes a private image's file, then its database row, and reports the outcome on the main
 * thread through the success or failure callback.
 */
package com.velvibex.smvideo.ui.activity

import com.velvibex.smvideo.db.AppDatabase

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PrivateImageActivity.deletePrivateImageFile(image: PrivateImageActivity.ImageItem) {
    try {
        // 删除文件
        val fileToDelete = File(image.uri.path!!)
        if (fileToDelete.exists()) {
            fileToDelete.delete()
        }

        // 删除数据库记录
        val db = AppDatabase.getInstance(this)
        db.privateImageDao().deleteById(image.id)

        // 在主线程更新 UI
        withContext(Dispatchers.Main) {
            onDeletePrivateImageDone()
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            onDeletePrivateImageFailed(e)
        }
    }
}
