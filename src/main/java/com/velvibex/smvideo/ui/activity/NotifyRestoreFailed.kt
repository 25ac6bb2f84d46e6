/*
 * Shows a toast with the exception message when a restore fails.
 */
package com.velvibex.smvideo.ui.activity

fun PrivateImageActivity.notifyRestoreFailed(e: Exception) {
    toast("恢复失败: ${e.message}")
}
