/*
 * Shows a toast with the exception's message when restoring a video fails.
 */
package com.velvibex.smvideo.ui.activity

class RestoreFailedAction(private val activity: PrivateVideoActivity, private val exception: Exception) {
    operator fun invoke() {
        activity.toast("恢复失败: ${exception.message}")
    }
}
