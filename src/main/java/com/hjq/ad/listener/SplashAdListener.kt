/*
 * Splash flow listener; only onAdFinished must be implemented, and the others default to no-ops.
 */
package com.hjq.ad.listener

/**
 * 开屏流程回调
 */
interface SplashAdListener {
    fun onAdShown() {}

    /**
     * 广告被提前关闭
     */
    fun onAdClosed() {}

    /**
     * 开屏流程结束（广告关闭、失败或无广告），可以进入下一页
     */
    fun onAdFinished()
}
