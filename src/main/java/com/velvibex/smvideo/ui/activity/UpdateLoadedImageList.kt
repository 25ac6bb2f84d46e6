package com.velvibex.smvideo.ui.activity

/**
 * Forwards the given image list unchanged to updateImageList.
 */
fun PrivateImageActivity.updateLoadedImageList(images: List<PrivateImageActivity.ImageItem>) {
    updateImageList(images)
}
