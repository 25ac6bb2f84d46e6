/*
 * Zero deleted rows means the import failed; otherwise it reloads the local images, shows a
 * success toast and selects the first tab.
 */
package com.velvibex.smvideo.ui.activity

fun PrivateImageActivity.showDelOriginalFileResult(rowsDeleted: Int) {
    if (rowsDeleted == 0) {
        toast("导入失败")
    } else {
        loadLocalImages()
        toast("导入成功")
        tabLayout?.getTabAt(0)?.select()
    }

}
