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

suspend fun PrivateImageActivity.restoreImageToPublic(image: PrivateImageActivity.ImageItem) {
    val file = File(image.localUri.path!!)
    // A missing file returns early, leaving MediaStore and the database unchanged.
    if (!file.exists()) {
        withContext(Dispatchers.Main) { notifySourceMissing() }
        return
    }

    var publicUri: Uri? = null
    try {
        val displayName = image.displayName
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        // Set before the copy so the catch can delete a half-written MediaStore entry.
        publicUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            ?: throw IOException("无法在公共目录中创建文件")

        contentResolver.openOutputStream(publicUri)?.use { outputStream ->
            FileInputStream(file).use { inputStream ->
                inputStream.copyTo(outputStream)
            }
        }

        // The private file is deleted only after the copy finishes, so an earlier failure leaves
        // the original in place. While the private file is still there, the catch below removes
        // the public copy; once it is gone, the public copy is the only one and stays.
        if (!file.delete()) {
            throw IOException("删除私密文件失败")
        }

        val database = AppDatabase.getInstance(this)
        database.privateImageDao().deleteById(image.id)

        withContext(Dispatchers.Main) {
            notifyRestoreSucceeded()
        }
    } catch (e: Exception) {
        // Remove the partially written public copy before reporting the failure
        if (file.exists()) publicUri?.let { contentResolver.delete(it, null, null) }
        withContext(Dispatchers.Main) { notifyRestoreFailed(e) }
    }
}
