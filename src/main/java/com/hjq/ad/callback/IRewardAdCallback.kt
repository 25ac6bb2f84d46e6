/*
 * Callbacks across the rewarded video's lifecycle from load to close; every method except
 * onRewardVerify has an empty default.
 */
package com.hjq.ad.callback

import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * 激励视频广告回调，只有 onRewardVerify 表示发放奖励
 */
interface IRewardAdCallback {
    fun onRewardVideoAdLoad() {}

    fun onRewardVideoCached(ad: TTRewardVideoAd) {}

    fun onAdShow() {}

    fun onAdVideoBarClick() {}

    fun onAdClose(ecpm: String) {}

    fun onVideoComplete() {}

    fun onVideoError() {}

    fun onSkippedVideo() {}

    fun onRewardVerify()
}
