/*
 * Passes queried video items to the activity's updateVideoList, as the loaded-videos action does.
 */
package com.velvibex.smvideo.ui.activity

/**
 * 更新本地视频列表
 */
class UpdateQueriedVideosAction(
    private val activity: PrivateVideoActivity,
    private val videoList: List<PrivateVideoActivity.VideoItem>,
) {
    operator fun invoke() {
        activity.updateVideoList(videoList)
    }
}
