/*
 * Shows the error text in a toast; a null message appears as "null".
 */
package com.velvibex.smvideo.ui.activity

/**
 * 删除失败
 */
fun PrivateImageActivity.onDeletePrivateImageFailed(e: Exception) {
    toast("删除失败: ${e.message}")
}
