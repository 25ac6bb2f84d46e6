/*
 * Confirms a finished delete with a toast, then reloads the private image list.
 */
package com.velvibex.smvideo.ui.activity

/**
 * 图片彻底删除完成
 */
fun PrivateImageActivity.onDeletePrivateImageDone() {
    toast("删除成功")
    // 刷新私密图片列表
    loadPrivateImages()
}
