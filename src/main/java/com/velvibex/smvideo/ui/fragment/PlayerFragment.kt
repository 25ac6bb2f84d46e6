/*
 * Home tab that fills three horizontal lists: private images and private videos from the app's
 * database, and local videos from LocalVideo.query. Because MainActivity hides and shows tab
 * fragments, onResume alone would miss tab switches, so loading also runs from onHiddenChanged,
 * and each run rebuilds all three adapters with fresh data. Clicks open a single image or video,
 * while the more cells and the local video items open the full private image or video screens.
 */
package com.velvibex.smvideo.ui.fragment

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvibex.smvideo.R
import com.velvibex.smvideo.app.TitleBarFragment
import com.velvibex.smvideo.db.AppDatabase
import com.velvibex.smvideo.db.entity.PrivateImageEntity
import com.velvibex.smvideo.db.entity.PrivateVideoEntity
import com.velvibex.smvideo.model.LocalVideo
import com.velvibex.smvideo.ui.activity.ImagePreviewActivity
import com.velvibex.smvideo.ui.activity.MainActivity
import com.velvibex.smvideo.ui.activity.PrivateImageActivity
import com.velvibex.smvideo.ui.activity.PrivateVideoActivity
import com.velvibex.smvideo.ui.activity.VideoPlayActivity
import com.velvibex.smvideo.ui.adapter.ImagePreviewGridAdapter
import com.velvibex.smvideo.ui.adapter.LocalVideoPreviewAdapter
import com.velvibex.smvideo.ui.adapter.VideoPreviewAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 首页：私密图片、私密视频与本地视频的预览
 */
class PlayerFragment : TitleBarFragment<MainActivity>() {

    val rvImage: RecyclerView? by lazy { findViewById(R.id.rv_image) }
    val rvVideo: RecyclerView? by lazy { findViewById(R.id.rv_video) }
    val rvLocalVideo: RecyclerView? by lazy { findViewById(R.id.rv_local_video) }

    override fun getLayoutId(): Int = R.layout.player_fragment

    override fun initView() {
        listOf(rvImage, rvVideo, rvLocalVideo).forEach {
            it?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // onResume also fires for a hidden fragment when the activity resumes, so hidden tabs skip
        // the load.
        if (!isHidden) loadPreviews()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) loadPreviews()
    }

    /**
     * 页面显示时从数据库与媒体库读取预览
     */
    private fun loadPreviews() {
        // The application context is used for the database and media queries, so they do not hold
        // on to the activity.
        val context = requireContext().applicationContext
        // Scoped to the view lifecycle, so the work stops if the view is destroyed; the queries
        // run one after another on IO, and each adapter is set back on the main thread.
        viewLifecycleOwner.lifecycleScope.launch {
            val db = AppDatabase.getInstance(context)
            loadImagePreviews(withContext(Dispatchers.IO) { db.privateImageDao().getAll() })
            loadVideoPreviews(withContext(Dispatchers.IO) { db.privateVideoDao().getAll() })
            loadLocalVideoPreviews(withContext(Dispatchers.IO) { LocalVideo.query(context) })
        }
    }

    fun jumpPrivateImage() {
        PrivateImageActivity.start(attachActivity!!)
    }

    /**
     * Tab 0 of PrivateVideoActivity is the private video list; jumpLocalVideo opens tab 1.
     */
    fun jumpPrivateVideo() {
        PrivateVideoActivity.start(attachActivity!!, 0)
    }

    fun jumpLocalVideo() {
        PrivateVideoActivity.start(attachActivity!!, 1)
    }

    private suspend fun loadImagePreviews(images: List<PrivateImageEntity>) {
        // Skipped while rvImage is null; attachActivity must be non-null when an image is clicked.
        rvImage?.adapter = ImagePreviewGridAdapter(images,{image->
            ImagePreviewActivity.start(attachActivity!!,image.localPath)
        },{
            this.jumpPrivateImage()
        })
    }

    /**
     * setType(1) makes the player treat privatePath as a file path, and the title is left empty.
     */
    private suspend fun loadVideoPreviews(videos: List<PrivateVideoEntity>) {
        // Skipped while rvVideo is null; on click, attachActivity must be non-null.
        rvVideo?.adapter= VideoPreviewAdapter(videos,{video ->
            VideoPlayActivity.Builder()
                .setTitle("")
                .setUrl(video.privatePath)
                .setType(1)
                .start(attachActivity!!)
        },{
            this.jumpPrivateVideo()
        })
    }

    private fun loadLocalVideoPreviews(videoList: List<LocalVideo>) {
        // Both callbacks open the local video list; skipped while rvLocalVideo is null.
        rvLocalVideo?.adapter= LocalVideoPreviewAdapter(videoList,{
                this.jumpLocalVideo()
        },{
            this.jumpLocalVideo()
        })
    }
}
