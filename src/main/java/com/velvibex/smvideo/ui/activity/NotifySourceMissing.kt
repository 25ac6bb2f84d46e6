package com.velvibex.smvideo.ui.activity

/**
 * Shows a toast saying the source file is missing, so restoring is impossible.
 */
fun PrivateImageActivity.notifySourceMissing() {
    toast("源文件不存在，无法恢复")
}
