package app.ad.reward

import android.os.Bundle
import ad.common.AdConfig
import ad.common.callback.RewardCallback
import common.util.Logger
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.hjq.ad.AdActivity
import com.hjq.ad.manager.GMAdManagerHolder

/**
 * Loads one rewarded video for codeId and shows it once the video is cached. Results go to the
 * optional callback.
 */
object RewardAd {
    fun showReward(
        activity: AdActivity,
        codeId: String,
        callback: RewardCallback? = null,
        userId: String = ""
    ) {
        Logger.log("GMAdManagerHolder", "showReward")
        // Every early exit reports onVideoError, so the caller hears back even when no request is
        // made.
        if (!AdConfig.instance.initConfig.isDebug || GMAdManagerHolder.isAdLimited()) {
            Logger.log("GMAdManagerHolder", "showReward limit")
            callback?.onVideoError()
            return
        }
        // Requesting before the SDK is ready would not load anything, so fail at once instead.
        if (!TTAdSdk.isSdkReady()) {
            Logger.log("GMAdManagerHolder", "showReward isSdkReady false")
            callback?.onVideoError()
            return
        }
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        //创建广告请求参数AdSlot
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setAdCount(1)
            .setOrientation(1)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setExtraObject("gdt", "gdt reward custom data")
                    .setExtraObject("ks", "ks reward custom data")
                    .setMuted(true)
                    .setVolume(0.7f)
                    .build()
            )
            .build()
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, RewardVideoLoadListener(callback, activity))
    }


    //广告加载回调，缓存完成后展示广告
    class RewardVideoLoadListener(
        private val callback: RewardCallback?,
        private val activity: AdActivity,
    ) :
        TTAdNative.RewardVideoAdListener {
        override fun onError(code: Int, message: String?) {
            Logger.log("GMAdManagerHolder", "onError $code $message")
            callback?.onVideoError()
            GMAdManagerHolder.reportError(code)
        }

        /**
         * Loading alone only notifies the caller. The ad is shown later, from the cached callback
         * that receives the ad.
         */
        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
            callback?.onRewardVideoAdLoad()
        }


        /**
         * This overload has no ad to show, so it only logs. Showing is done by the overload below.
         */
        override fun onRewardVideoCached() {
            Logger.log("GMAdManagerHolder", "showReward onRewardVideoCached")
        }

        override fun onRewardVideoCached(ad: TTRewardVideoAd) {
            Logger.log("GMAdManagerHolder", "showReward onRewardVideoCached")
            // If mediation is not ready, nothing is shown and no further callback fires for this
            // request.
            if (ad.mediationManager.isReady) {
                ad.showRewardVideoAd(activity)
                callback?.onRewardVideoCached(ad)
                ad.setRewardAdInteractionListener(RewardInteractionListener(callback, activity, ad))
            }
        }

        class RewardInteractionListener(
            private val callback: RewardCallback?,
            private val activity: AdActivity,
            private val ad: TTRewardVideoAd
        ) : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                Logger.log("GMAdManagerHolder", "showReward onAdShow")
                callback?.onAdShow()
                GMAdManagerHolder.recordShow()
                GMAdManagerHolder.reportEcpm(activity, ad.mediationManager?.showEcpm, "reward")
            }

            override fun onAdVideoBarClick() {
                Logger.log("GMAdManagerHolder", "showReward onAdVideoBarClick")
                callback?.onAdVideoBarClick()
                GMAdManagerHolder.reportVideoBarClick(ad.mediationManager?.showEcpm)
            }

            override fun onAdClose() {
                Logger.log("GMAdManagerHolder", "showReward onAdClose")
                ad.mediationManager.destroy()
                callback?.onAdClose(ad.mediationManager.showEcpm.ecpm)
            }

            override fun onVideoComplete() {
                callback?.onVideoComplete()
            }

            /**
             * Playback errors are reported with the fixed code -547, while load errors in onError
             * pass on the SDK's own code.
             */
            override fun onVideoError() {
                Logger.log("GMAdManagerHolder", "showReward onVideoError")
                callback?.onVideoError()
                GMAdManagerHolder.reportError(-547)
            }


            /**
             * 奖励验证回调，仅记录日志
             * rewardVerify：是否有效
             * rewardAmount：奖励的数量
             * rewardName：奖励的名称
             * errorCode：错误码
             * errorMsg：错误信息
             */
            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String?,
                errorCode: Int,
                errorMsg: String?
            ) {
                Logger.log("GMAdManagerHolder", "showReward onRewardVerify")
            }

            override fun onSkippedVideo() {
                Logger.log("GMAdManagerHolder", "showReward onSkippedVideo")
                callback?.onSkippedVideo()
            }

            /**
             * The reward is granted only here, and only when rewardVerify is true. onRewardVerify
             * above just logs.
             */
            override fun onRewardArrived(
                rewardVerify: Boolean,
                rewardAmount: Int,
                extraInfo: Bundle?
            ) {
                Logger.log("GMAdManagerHolder", "showReward onRewardArrived $rewardVerify")
                if (rewardVerify) {
                    callback?.onRewardVerify()
                }
            }
        }
    }
}
