/*
 * Toasts restore success, then reloads the private video list.
 */
package com.velvibex.smvideo.ui.activity

class RestoreSuccessAction(private val activity: PrivateVideoActivity) {
    operator fun invoke() {
        activity.toast("恢复成功")
        activity.loadPrivateVideos()
    }
}
