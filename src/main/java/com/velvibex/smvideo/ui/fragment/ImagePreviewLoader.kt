package com.velvibex.smvideo.ui.fragment

import com.velvibex.smvideo.db.entity.PrivateImageEntity
import com.velvibex.smvideo.ui.activity.ImagePreviewActivity
import com.velvibex.smvideo.ui.adapter.ImagePreviewGridAdapter

private suspend fun PlayerFragment.loadImagePreviews(images: List<PrivateImageEntity>) {
    // Skipped while rvImage is null; attachActivity must be non-null when an image is clicked.
    rvImage?.adapter = ImagePreviewGridAdapter(images,{image->
        ImagePreviewActivity.start(attachActivity!!,image.path)
    },{
        this.jumpPrivateImage()
    })
}
