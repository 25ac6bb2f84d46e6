package com.velvibex.smvideo.ui.activity

/**
 * Forwards the given image list unchanged to updateImageList.
 */
fun PrivateImageActivity.updateQueriedImageList(images: List<PrivateImageActivity.ImageItem>) {
    updateImageList(images)
}
