/*
 * Video version of the private media screen: tab 0 maps the database's private videos and tab 1
 * maps LocalVideo query results into VideoItem, and each list is passed to an update action after
 * load. Playback, import, delete, restore and the delete-original result are handled by the
 * functions named in each override.
 */
package com.velvibex.smvideo.ui.activity

import android.content.Intent
import android.net.Uri
import com.velvibex.smvideo.app.AppActivity
import com.velvibex.smvideo.db.AppDatabase
import com.velvibex.smvideo.model.LocalVideo

/**
 * 私密视频：导入、删除原文件、删除、恢复、播放
 */
class PrivateVideoActivity : PrivateMediaActivity<PrivateVideoActivity.VideoItem>(true) {

    data class VideoItem(
        val id: Long,
        val uri: Uri,
        val name: String,
        val duration: Long,
        val mimeType: String
    )

    companion object {
        /**
         * tab chooses the tab that initData selects: PlayerFragment passes 0 for private videos
         * and 1 for local ones.
         */
        fun start(activity: AppActivity, tab: Int) {
            activity.startActivity(Intent(activity, PrivateVideoActivity::class.java).putExtra(EXTRA_TAB, tab))
        }
    }

    override fun loadTab(position: Int) = if (position == 0) loadPrivateVideos() else loadLocalVideos()

    fun loadPrivateVideos() = load({
        AppDatabase.getInstance(this).privateVideoDao().getAll()
            .map { VideoItem(it.id, Uri.parse(it.privateUri), it.name, it.duration, it.mimeType) }
    }) { UpdateLoadedVideosAction(this, it)() }

    fun loadLocalVideos() = withMediaPermission {
        load({
            LocalVideo.query(this).map { VideoItem(it.id, it.uri, it.name, it.duration, it.mimeType) }
        }) { UpdateQueriedVideosAction(this, it)() }
    }

    fun updateVideoList(videos: List<VideoItem>) = updateList(videos)

    override fun itemName(item: VideoItem): String = item.name

    override fun openItem(item: VideoItem) =
        VideoPlayActivity.Builder().setTitle(item.name).setUrl(item.uri.path!!).setType(1).start(this)

    override suspend fun importItem(item: VideoItem) = ImportVideoToDatabaseAction(item, this)()

    override suspend fun deleteItem(item: VideoItem) = deletePrivateVideo(item, this)

    override suspend fun restoreItem(item: VideoItem) = restoreVideoToPublic(item, this)

    override fun onOriginalFileDeleted(rows: Int) = delOriginalFileResult(this, rows)
}
