/*
 * Copies a chosen video from its content URI into the app's private files directory, records the
 * copy in the database, then reports success or failure on the main thread.
 */
package com.velvibex.smvideo.ui.activity

import android.net.Uri
import com.velvibex.smvideo.db.AppDatabase
import com.velvibex.smvideo.db.entity.PrivateVideoEntity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImportVideoToDatabaseAction(
    private val video: PrivateVideoActivity.VideoItem,
    private val activity: PrivateVideoActivity
) {

    suspend operator fun invoke() {
        // Declared outside the try so the catch can delete a partial copy.
        var destFile: File? = null
        try {
            val uri = video.uri
            val timeStamp = System.currentTimeMillis()
            // The millisecond timestamp prefix keeps two imports of the same name from sharing one
            // file.
            destFile = File(activity.filesDir, "${timeStamp}_${video.name}")

            // A null stream writes nothing, so the check below turns it into an IOException.
            activity.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(destFile).use { output ->
                    input.copyTo(output)
                }
            }

            if (!destFile.exists() || destFile.length() == 0L) {
                throw IOException("复制文件失败")
            }

            val entity = PrivateVideoEntity(
                privateUri = Uri.fromFile(destFile).toString(),
                privatePath = destFile.absolutePath,
                name = video.name,
                duration = video.duration,
                mimeType = video.mimeType
            )

            AppDatabase.getInstance(activity).privateVideoDao().insert(entity)

            withContext(Dispatchers.Main) {
                importVideoToDatabaseDone(activity, uri)
            }
        } catch (e: Exception) {
            // Any failure, the insert included, deletes the copy so no unrecorded file stays
            // behind.
            destFile?.apply {
                if (exists()) delete()
            }
            withContext(Dispatchers.Main) {
                importVideoToDatabaseFailure(activity, e)
            }
        }
    }
}
