/*
 * Shows an import failure toast with the exception message appended.
 */
package com.velvibex.smvideo.ui.activity

fun PrivateImageActivity.showImportFailure(e: Exception) {
    toast("导入失败: ${e.message}")
}
