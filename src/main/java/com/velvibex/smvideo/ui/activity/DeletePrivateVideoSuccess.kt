/*
 * Toasts success, then reloads private videos so the list reflects the deletion.
 */
package com.velvibex.smvideo.ui.activity

fun deletePrivateVideoSuccess(activity: PrivateVideoActivity) {
    activity.toast("删除成功")
    activity.loadPrivateVideos()
}
