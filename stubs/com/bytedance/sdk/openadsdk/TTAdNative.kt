/*
 * Plain stand-in for the ad SDK's loader (an outside ad service, not rebuilt here). Every load
 * answers on the main thread after the call returns: an error for an empty slot id or an SDK that
 * is not ready, else a placeholder ad.
 */
package com.bytedance.sdk.openadsdk

import android.content.Context

interface TTAdNative {
    interface FullScreenVideoAdListener {
        fun onError(code: Int, message: String?)

        fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd)

        fun onFullScreenVideoCached()

        fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?)
    }

    interface RewardVideoAdListener {
        fun onError(code: Int, message: String?)

        fun onRewardVideoAdLoad(ad: TTRewardVideoAd?)

        fun onRewardVideoCached()

        fun onRewardVideoCached(ad: TTRewardVideoAd)
    }

    interface CSJSplashAdListener {
        fun onSplashLoadSuccess(ad: CSJSplashAd)

        fun onSplashLoadFail(csjAdError: CSJAdError)

        fun onSplashRenderSuccess(ad: CSJSplashAd)

        fun onSplashRenderFail(ad: CSJSplashAd, csjAdError: CSJAdError)
    }

    interface FeedAdListener {
        fun onError(code: Int, message: String?)

        fun onFeedAdLoad(list: MutableList<TTFeedAd>?)
    }

    fun loadFullScreenVideoAd(adSlot: AdSlot, listener: FullScreenVideoAdListener)

    fun loadRewardVideoAd(adSlot: AdSlot, listener: RewardVideoAdListener)

    fun loadSplashAd(adSlot: AdSlot, listener: CSJSplashAdListener, timeout: Int)

    fun loadFeedAd(adSlot: AdSlot, listener: FeedAdListener)
}

internal class StandInAdNative(private val context: Context) : TTAdNative {

    /** Answers later on the main thread: the error, or the loaded ad. */
    private fun answer(slot: AdSlot, onError: (Int, String) -> Unit, onLoad: () -> Unit) {
        TTAdSdk.main.post {
            when {
                !TTAdSdk.isSdkReady() -> onError(TTAdSdk.ERROR_NOT_READY, "sdk is not ready")
                slot.codeId.isEmpty() -> onError(TTAdSdk.ERROR_EMPTY_ID, "slot id is empty")
                else -> onLoad()
            }
        }
    }

    override fun loadFullScreenVideoAd(adSlot: AdSlot, listener: TTAdNative.FullScreenVideoAdListener) {
        answer(adSlot, listener::onError) {
            val ad = TTFullScreenVideoAd(adSlot.codeId)
            listener.onFullScreenVideoAdLoad(ad)
            listener.onFullScreenVideoCached()
            listener.onFullScreenVideoCached(ad)
        }
    }

    override fun loadRewardVideoAd(adSlot: AdSlot, listener: TTAdNative.RewardVideoAdListener) {
        answer(adSlot, listener::onError) {
            val ad = TTRewardVideoAd(adSlot.codeId)
            listener.onRewardVideoAdLoad(ad)
            listener.onRewardVideoCached()
            listener.onRewardVideoCached(ad)
        }
    }

    /**
     * timeout is ignored here; the real SDK fails the load when it takes longer.
     */
    override fun loadSplashAd(adSlot: AdSlot, listener: TTAdNative.CSJSplashAdListener, timeout: Int) {
        answer(adSlot, { code, msg -> listener.onSplashLoadFail(CSJAdError(code, msg)) }) {
            val ad = CSJSplashAd(context, adSlot.codeId)
            listener.onSplashLoadSuccess(ad)
            listener.onSplashRenderSuccess(ad)
        }
    }

    override fun loadFeedAd(adSlot: AdSlot, listener: TTAdNative.FeedAdListener) {
        answer(adSlot, listener::onError) {
            // This stub always returns exactly adCount ads, where the real SDK may fill fewer.
            listener.onFeedAdLoad(MutableList(adSlot.adCount) { TTFeedAd(context, adSlot) })
        }
    }
}
