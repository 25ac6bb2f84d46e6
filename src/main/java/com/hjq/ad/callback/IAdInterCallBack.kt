/*
 * Callbacks for a full-screen interstitial ad; only onClose is required, and each other method
 * defaults to doing nothing.
 */
package com.hjq.ad.callback

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd

/**
 * 插屏广告回调
 */
interface IAdInterCallBack {
    fun onLoad(ad: TTFullScreenVideoAd?) {}

    fun onShow() {}

    fun onError(msg: String?) {}

    /**
     * 广告关闭，或没有广告可展示时继续
     */
    fun onClose(msg: String? = null)
}
