/*
 * Toasts a deletion failure with the exception's message appended.
 */
package com.velvibex.smvideo.ui.activity

fun deletePrivateVideoFailure(activity: PrivateVideoActivity, e: Exception) {
    activity.toast("删除失败: ${e.message}")
}
