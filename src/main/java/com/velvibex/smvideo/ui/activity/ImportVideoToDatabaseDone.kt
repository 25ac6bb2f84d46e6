/*
 * Hands the original URI to the delete-original dialog once import finishes.
 */
package com.velvibex.smvideo.ui.activity

import android.net.Uri

fun importVideoToDatabaseDone(activity: PrivateVideoActivity, originalUri: Uri) {
    // 询问是否删除原文件
    activity.delOriginalFileDialog(originalUri)
}
