package com.velvibex.smvideo.ui.fragment

import com.velvibex.smvideo.app.AppActivity
import com.velvibex.smvideo.db.entity.PrivateVideoEntity
import com.velvibex.smvideo.ui.activity.VideoPlayActivity
import com.velvibex.smvideo.ui.adapter.VideoPreviewAdapter

private suspend fun PlayerFragment.loadVideoPreviews(videos: List<PrivateVideoEntity>) {
    // Skipped while rvVideo is null; on click, attachActivity must be non-null and an AppActivity.
    rvVideo?.adapter= VideoPreviewAdapter(videos,{video ->
        VideoPlayActivity.Builder()
            .setTitle("")
            .setUrl(video.path)
            .setType(1)
            .start(this.attachActivity!! as AppActivity)
    },{
        this.jumpPrivateVideo()
    })
}
