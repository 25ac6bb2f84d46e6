/*
 * Passes the original file's Uri unchanged to delOriginalFileDialog and does nothing else.
 */
package com.velvibex.smvideo.ui.activity

import android.net.Uri

/**
 * 询问是否删除原文件
 */
fun PrivateImageActivity.askDelOriginalFile(originalUri: Uri) {
    delOriginalFileDialog(originalUri)
}
