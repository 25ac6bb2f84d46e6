package com.velvibex.smvideo.ui.activity

/**
 * Reports success with a toast, then reloads the private image list.
 */
fun PrivateImageActivity.notifyRestoreSucceeded() {
    toast("恢复成功")
    loadPrivateImages()
}
