/*
 * Plays one video in a VideoView with the standard MediaController; the Builder packs title,
 * source and type into the intent, and initData reads them back under the same keys.
 */
package com.velvibex.smvideo.ui.activity

import android.content.Intent
import android.net.Uri
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import com.velvibex.smvideo.R
import com.velvibex.smvideo.app.AppActivity

/**
 * 视频播放
 */
class VideoPlayActivity : AppActivity() {

    /**
     * type 1：本地文件路径；其他：网络地址
     */
    class Builder {
        private var title = ""
        private var url = ""
        /**
         * Defaults are an empty title and url and type 0, so a source is treated as a URI unless
         * setType(1) is called.
         */
        private var type = 0

        fun setTitle(title: String) = apply { this.title = title }

        fun setUrl(url: String) = apply { this.url = url }

        fun setType(type: Int) = apply { this.type = type }

        fun start(activity: AppActivity) {
            activity.startActivity(
                Intent(activity, VideoPlayActivity::class.java)
                    .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url).putExtra(EXTRA_TYPE, type)
            )
        }
    }

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_URL = "url"
        const val EXTRA_TYPE = "type"
    }

    private val videoView: VideoView by lazy { findViewById(R.id.vv_video) }

    override fun getLayoutId(): Int = R.layout.video_play_activity

    override fun initView() {
        videoView.setMediaController(MediaController(this))
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_video_title).text = intent.getStringExtra(EXTRA_TITLE)
        // The title is set first, so a missing url still shows the title but nothing plays.
        val url = intent.getStringExtra(EXTRA_URL) ?: return
        // Example: PlayerFragment passes a private file path with type 1, which goes to
        // setVideoPath; any other type is parsed with Uri.parse.
        if (intent.getIntExtra(EXTRA_TYPE, 0) == 1) videoView.setVideoPath(url) else videoView.setVideoURI(Uri.parse(url))
        videoView.start()
    }
}
