/*
 * Passes a loaded list of video items to the activity's updateVideoList.
 */
package com.velvibex.smvideo.ui.activity

class UpdateLoadedVideosAction(
    private val activity: PrivateVideoActivity,
    private val videoList: List<PrivateVideoActivity.VideoItem>
) {

    operator fun invoke() {
        activity.updateVideoList(videoList)
    }
}
