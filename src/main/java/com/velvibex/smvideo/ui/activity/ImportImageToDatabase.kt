/*
 * Copies a picked image into the app's private files directory under a time-prefixed name, stores
 * a database row pointing at that copy, then asks on the main thread whether to delete the
 * original. Any exception deletes the partial copy and reports the failure on the main thread. The
 * database insert runs on whatever dispatcher the caller uses.
 */
package com.velvibex.smvideo.ui.activity

import android.net.Uri
import com.velvibex.smvideo.db.AppDatabase
import com.velvibex.smvideo.db.entity.PrivateImageEntity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PrivateImageActivity.importImageToDatabase(image: PrivateImageActivity.ImageItem) {
    var destFile: File? = null
    try {
        val sourceUri = image.uri
        val timestamp = System.currentTimeMillis()
        // The millisecond prefix keeps repeated imports of one name apart, and slashes become
        // underscores: "a/b.jpg" at 1700 gives "1700_a_b.jpg".
        val destFileName = "${timestamp}_${image.displayName}".replace('/', '_').replace('\\', '_')
        val destDir = filesDir
        val candidate = File(destDir, destFileName)
        // Comparing canonical parents rejects names such as ".." that would resolve outside
        // filesDir.
        if (candidate.canonicalFile.parentFile != destDir.canonicalFile) {
            throw IOException("复制文件失败")
        }
        destFile = candidate
        // A null stream copies nothing; the check below then throws.
        contentResolver.openInputStream(sourceUri)?.use { inputStream ->
            FileOutputStream(destFile).use { outputStream ->
                inputStream.copyTo(outputStream)
            }
        }
        // An empty copy also counts as a failure.
        if (destFile == null || !destFile.exists() || destFile.length() == 0L) {
            throw IOException("复制文件失败")
        }
        val localUriStr = Uri.fromFile(destFile).toString()
        val localPath = destFile.absolutePath
        val entity = PrivateImageEntity(
            uri = localUriStr,
            localPath = localPath,
            originName = image.displayName,
            mimeType = image.mimeType
        )
        AppDatabase.getInstance(this).privateImageDao().insert(entity)
        withContext(Dispatchers.Main) {
            askDelOriginalFile(sourceUri)
        }
    } catch (e: Exception) {
        // Remove the partially copied file before reporting the failure
        destFile?.takeIf { it.exists() }?.delete()
        withContext(Dispatchers.Main) {
            showImportFailure(e)
        }
    }
}
