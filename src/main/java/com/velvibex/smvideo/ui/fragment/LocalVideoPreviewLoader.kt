package com.velvibex.smvideo.ui.fragment

import com.velvibex.smvideo.model.LocalVideo
import com.velvibex.smvideo.ui.adapter.LocalVideoPreviewAdapter

private fun PlayerFragment.loadLocalVideoPreviews(videoList: List<LocalVideo>) {
    // Both callbacks open the local video list; skipped while rvLocalVideo is null.
    rvLocalVideo?.adapter= LocalVideoPreviewAdapter(videoList,{
            this.jumpLocalVideo()
    },{
        this.jumpLocalVideo()
    })
}
