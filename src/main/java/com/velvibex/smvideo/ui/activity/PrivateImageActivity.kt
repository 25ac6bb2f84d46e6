/*
 * Image version of the private media screen: tab 0 lists the images recorded in the app's
 * database, and tab 1 lists the device's MediaStore images after the media permission check. Both
 * loads go through load from PrivateMediaActivity, and every row becomes an ImageItem whose
 * localUri is what the preview opens. Import, delete, restore and the delete-original result go to
 * the functions called in the overrides.
 */
package com.velvibex.smvideo.ui.activity

import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.velvibex.smvideo.app.AppActivity
import com.velvibex.smvideo.db.AppDatabase
import java.io.File

/**
 * 私密图片：导入、删除原文件、删除、恢复、预览
 */
class PrivateImageActivity : PrivateMediaActivity<PrivateImageActivity.ImageItem>(false) {

    /**
     * For database rows localUri is a file URI built from the stored local path; for MediaStore
     * rows uri and localUri are the same content URI.
     */
    data class ImageItem(val id: Long, val uri: Uri, val localUri: Uri, val displayName: String, val mimeType: String)

    companion object {
        fun start(activity: AppActivity) {
            activity.startActivity(Intent(activity, PrivateImageActivity::class.java))
        }
    }

    override fun loadTab(position: Int) = if (position == 0) loadPrivateImages() else loadLocalImages()

    fun loadPrivateImages() = load({
        AppDatabase.getInstance(this).privateImageDao().getAll().map {
            ImageItem(it.id, Uri.parse(it.uri), Uri.fromFile(File(it.localPath)), it.originName, it.mimeType)
        }
    }) { updateLoadedImageList(it) }

    fun loadLocalImages() = withMediaPermission { load({ queryLocalImages() }) { updateQueriedImageList(it) } }

    fun updateImageList(images: List<ImageItem>) = updateList(images)

    /**
     * 媒体库中的图片，最新的在前
     */
    private fun queryLocalImages(): List<ImageItem> {
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE)
        val cursor = contentResolver.query(collection, projection, null, null, "${MediaStore.Images.Media._ID} DESC")
            ?: return emptyList()
        return cursor.use {
            // Reads rows until moveToNext fails; columns 0 to 2 follow the projection order, a
            // missing name becomes an empty string and a missing type becomes image/jpeg.
            generateSequence { if (it.moveToNext()) it else null }.map { c ->
                val uri = ContentUris.withAppendedId(collection, c.getLong(0))
                ImageItem(c.getLong(0), uri, uri, c.getString(1) ?: "", c.getString(2) ?: "image/jpeg")
            }.toList()
        }
    }

    override fun itemName(item: ImageItem): String = item.displayName

    /**
     * The list adapter opens items only in private mode, where localUri is a file URI, so its path
     * is the stored file path.
     */
    override fun openItem(item: ImageItem) = ImagePreviewActivity.start(this, item.localUri.path!!)

    override suspend fun importItem(item: ImageItem) = importImageToDatabase(item)

    override suspend fun deleteItem(item: ImageItem) = deletePrivateImageFile(item)

    override suspend fun restoreItem(item: ImageItem) = restoreImageToPublic(item)

    override fun onOriginalFileDeleted(rows: Int) = showDelOriginalFileResult(rows)
}
