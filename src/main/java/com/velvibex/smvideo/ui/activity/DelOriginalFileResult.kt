/*
 * Turns a deleted-row count into a toast and a UI refresh.
 */
package com.velvibex.smvideo.ui.activity

fun delOriginalFileResult(activity: PrivateVideoActivity, rowsDeleted: Int) {
    // Zero stops early, skipping the reload and tab switch.
    if (rowsDeleted == 0) {
        activity.toast("导入失败")
        return
    }
    // 刷新本地视频列表
    activity.loadLocalVideos()
    activity.toast("导入成功")
    // 切换到第一个选项卡
    activity.tabLayout?.getTabAt(0)?.select()
}
