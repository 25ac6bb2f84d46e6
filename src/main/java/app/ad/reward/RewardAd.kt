/*
 * Requests one reward video through the TTAdSdk mediation loader and plays it once it has been
 * cached, passing each stage back to an optional IRewardAdCallback. showReward checks the ad
 * switch, the GMAdManagerHolder limit and SDK readiness, then builds the AdSlot and starts the
 * load. RewardVideoLoadListener receives the load results and, on cache, shows the ad and attaches
 * a RewardInteractionListener. That listener forwards show, click, close, completion, skip, error
 * and reward events to the caller and reports show, click and error data to GMAdManagerHolder.
 */
package app.ad.reward

import android.os.Bundle
import ad.common.AdConfig
import com.blankj.utilcode.util.LogUtils
import com.hjq.ad.callback.IRewardAdCallback
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.hjq.ad.AdActivity
import com.hjq.ad.manager.GMAdManagerHolder

object RewardAd {
    fun showReward(
        activity: AdActivity,
        codeId: String,
        callback: IRewardAdCallback? = null,
        userId: String = ""
    ) {
        LogUtils.dTag("GMAdManagerHolder", "showReward")
        // Both early exits end with onVideoError, so a caller waiting on this request still gets a
        // closing callback when no load is attempted.
        if (!AdConfig.getInitConfig().isAd || GMAdManagerHolder.isLimited()) {
            LogUtils.dTag("GMAdManagerHolder", "showReward limit")
            callback?.onVideoError()
            return
        }
        if (!TTAdSdk.isSdkReady()) {
            LogUtils.dTag("GMAdManagerHolder", "showReward isSdkReady false")
            callback?.onVideoError()
            return
        }
        // A new loader is created for each call, and the activity and callback travel to the later
        // stages only through the listener built below.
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
        private val callback: IRewardAdCallback?,
        private val activity: AdActivity,
    ) :
        TTAdNative.RewardVideoAdListener {
        /**
         * On a load failure the caller is told first, then the SDK error code is passed to
         * GMAdManagerHolder.
         */
        override fun onError(code: Int, message: String?) {
            LogUtils.dTag("GMAdManagerHolder", "onError $code $message")
            callback?.onVideoError()
            GMAdManagerHolder.reportError(code)
        }

        /**
         * Loading only notifies the caller; playback waits until the cached callback.
         */
        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
            callback?.onRewardVideoAdLoad()
        }


        /**
         * This overload has no ad to show, so it only logs; display happens in the overload that
         * receives the ad.
         */
        override fun onRewardVideoCached() {
            LogUtils.dTag("GMAdManagerHolder", "showReward onRewardVideoCached")
        }

        override fun onRewardVideoCached(ad: TTRewardVideoAd) {
            LogUtils.dTag("GMAdManagerHolder", "showReward onRewardVideoCached")
            // If the mediation manager is not ready, nothing is shown and the caller receives no
            // further callback for this request.
            if (ad.mediationManager.isReady) {
                ad.showRewardVideoAd(activity)
                callback?.onRewardVideoCached(ad)
                ad.setRewardAdInteractionListener(RewardInteractionListener(callback, activity, ad))
            }
        }

        /**
         * Keeps the ad so the event handlers can read its mediation eCPM for reporting and for the
         * close callback.
         */
        class RewardInteractionListener(
            private val callback: IRewardAdCallback?,
            private val activity: AdActivity,
            private val ad: TTRewardVideoAd
        ) : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                LogUtils.dTag("GMAdManagerHolder", "showReward onAdShow")
                callback?.onAdShow()
                // The safe call lets a null mediation manager pass null to reportShow instead of
                // throwing.
                GMAdManagerHolder.reportShow(activity, ad.mediationManager?.showEcpm, "reward")
            }

            override fun onAdVideoBarClick() {
                LogUtils.dTag("GMAdManagerHolder", "showReward onAdVideoBarClick")
                callback?.onAdVideoBarClick()
                GMAdManagerHolder.reportClick(ad.mediationManager?.showEcpm)
            }

            /**
             * The mediation manager is destroyed first, and the shown ad's ecpm is read afterwards
             * and handed to onAdClose.
             */
            override fun onAdClose() {
                LogUtils.dTag("GMAdManagerHolder", "showReward onAdClose")
                ad.mediationManager.destroy()
                callback?.onAdClose(ad.mediationManager.showEcpm.ecpm)
            }

            override fun onVideoComplete() {
                callback?.onVideoComplete()
            }

            override fun onVideoError() {
                LogUtils.dTag("GMAdManagerHolder", "showReward onVideoError")
                callback?.onVideoError()
                // This callback carries no error code, so a fixed value is reported.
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
                // The result here is ignored; the caller's reward is triggered in onRewardArrived.
                LogUtils.dTag("GMAdManagerHolder", "showReward onRewardVerify")
            }

            override fun onSkippedVideo() {
                LogUtils.dTag("GMAdManagerHolder", "showReward onSkippedVideo")
                callback?.onSkippedVideo()
            }

            override fun onRewardArrived(
                rewardVerify: Boolean,
                rewardAmount: Int,
                extraInfo: Bundle?
            ) {
                LogUtils.dTag("GMAdManagerHolder", "showReward onRewardArrived $rewardVerify")
                // The caller hears of the reward only when it is verified; rewardAmount and
                // extraInfo are not passed on.
                if (rewardVerify) {
                    callback?.onRewardVerify()
                }
            }
        }
    }
}
