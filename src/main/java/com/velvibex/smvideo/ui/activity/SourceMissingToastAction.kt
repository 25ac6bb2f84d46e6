/*
 * Toasts that the source file is missing, so restoring cannot proceed.
 */
package com.velvibex.smvideo.ui.activity

/**
 * 源文件不存在
 */
class SourceMissingToastAction(private val activity: PrivateVideoActivity) {
    operator fun invoke() {
        activity.toast("源文件不存在，无法恢复")
    }
}
