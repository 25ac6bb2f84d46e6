/*
 * Toasts an import failure with the exception's message appended.
 */
package com.velvibex.smvideo.ui.activity

fun importVideoToDatabaseFailure(activity: PrivateVideoActivity, e: Exception) {
    activity.toast("导入失败: ${e.message}")
}
