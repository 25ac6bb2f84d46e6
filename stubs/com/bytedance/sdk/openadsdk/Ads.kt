/*
 * Plain stand-in for the ad SDK's ad objects (an outside ad service, not rebuilt here): each ad
 * shows a placeholder view and calls its listener as a real ad would, after the call returns.
 */
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdManager
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener

class CSJAdError(val code: Int, val msg: String?)

class TTFullScreenVideoAd internal constructor(private val codeId: String) {
    interface FullScreenVideoAdInteractionListener {
        fun onAdShow()

        fun onAdVideoBarClick()

        fun onAdClose()

        fun onVideoComplete()

        fun onSkippedVideo()
    }

    val mediationManager = MediationAdManager(false, StandInAdView.ECPM)
    private var listener: FullScreenVideoAdInteractionListener? = null

    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener) {
        this.listener = listener
    }

    fun showFullScreenVideoAd(activity: Activity) {
        mediationManager.destroy()
        StandInAdView.showFullScreen(activity, StandInAdView(activity, "插屏广告 $codeId", StandInAdView.FULL_SCREEN_SECONDS,
            { listener?.onAdShow() }, { listener?.onAdVideoBarClick() }) { ended ->
            if (ended) listener?.onVideoComplete() else listener?.onSkippedVideo()
            listener?.onAdClose()
        })
    }
}

class TTRewardVideoAd internal constructor(private val codeId: String) {
    interface RewardAdInteractionListener {
        fun onAdShow()

        fun onAdVideoBarClick()

        fun onAdClose()

        fun onVideoComplete()

        fun onVideoError()

        fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?)

        fun onSkippedVideo()

        fun onRewardArrived(rewardVerify: Boolean, rewardAmount: Int, extraInfo: Bundle?)
    }

    val mediationManager = MediationAdManager(false, StandInAdView.ECPM)
    private var listener: RewardAdInteractionListener? = null

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener) {
        this.listener = listener
    }

    /** Watching to the end earns the reward; closing early skips it unrewarded. */
    fun showRewardVideoAd(activity: Activity) {
        StandInAdView.showFullScreen(activity, StandInAdView(activity, "激励视频 $codeId", StandInAdView.FULL_SCREEN_SECONDS,
            { listener?.onAdShow() }, { listener?.onAdVideoBarClick() }) { ended ->
            listener?.run {
                if (ended) {
                    onVideoComplete()
                    // The reward is fixed at 1 and named reward here; the real SDK reports the
                    // amount and name configured for the ad slot.
                    onRewardVerify(true, 1, "reward", 0, null)
                    onRewardArrived(true, 1, Bundle())
                } else {
                    onSkippedVideo()
                    onRewardArrived(false, 0, null)
                }
                onAdClose()
            }
        })
    }
}

class CSJSplashAd internal constructor(context: Context, codeId: String) {
    interface SplashAdListener {
        fun onSplashAdShow(ad: CSJSplashAd)

        fun onSplashAdClick(ad: CSJSplashAd)

        /** closeType 1: closed by a tap; 2: the countdown ended. */
        fun onSplashAdClose(closedAd: CSJSplashAd, closeType: Int)
    }

    val mediationManager = MediationAdManager(false, StandInAdView.ECPM)
    private var listener: SplashAdListener? = null

    val splashView: View = StandInAdView(context, "开屏广告 $codeId", StandInAdView.SPLASH_SECONDS,
        { listener?.onSplashAdShow(this) }, { listener?.onSplashAdClick(this) }) { ended ->
        listener?.onSplashAdClose(this, if (ended) 2 else 1)
    }

    fun setSplashAdListener(listener: SplashAdListener) {
        this.listener = listener
    }
}

interface TTAdDislike {
    interface DislikeInteractionCallback {
        fun onSelected(position: Int, value: String, enforce: Boolean)

        fun onCancel()

        fun onShow()
    }
}

open class TTNativeAd internal constructor(context: Context, slot: AdSlot) {
    val mediationManager = MediationAdManager(true, StandInAdView.ECPM)
    private var renderListener: MediationExpressRenderListener? = null
    private var dislike: TTAdDislike.DislikeInteractionCallback? = null
    private val viewHeight = (slot.expressViewHeight * context.resources.displayMetrics.density).toInt()

    /** Closing the ad is the dislike: the callback hears the one reason. */
    val adView: View? = StandInAdView(context, "信息流广告 ${slot.codeId}", 0,
        { renderListener?.onAdShow() }, { renderListener?.onAdClick() }) {
        dislike?.run {
            onShow()
            onSelected(0, "不感兴趣", false)
        }
    }.apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight) }

    fun setExpressRenderListener(listener: MediationExpressRenderListener) {
        renderListener = listener
    }

    fun render() {
        // Rendering always succeeds here, one post later, with width -1; the real SDK can report a
        // render failure.
        TTAdSdk.main.post { renderListener?.onRenderSuccess(adView, -1f, viewHeight.toFloat(), true) }
    }

    /**
     * The activity is ignored and no dislike dialog appears. The callback runs only when the
     * panel's close label is tapped, unlike the real SDK, which shows its dislike dialog in the
     * activity.
     */
    fun setDislikeCallback(activity: Activity, callback: TTAdDislike.DislikeInteractionCallback) {
        dislike = callback
    }
}

class TTFeedAd internal constructor(context: Context, slot: AdSlot) : TTNativeAd(context, slot)
