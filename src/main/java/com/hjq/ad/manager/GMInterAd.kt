/*
 * Manages one mediated full-screen interstitial through the ad SDK, either by playing an ad cached
 * earlier or by loading one and showing it at once. loadInterAd stores a loaded ad in fullScreenAd
 * through LoadListener. showInterAd plays that cached ad, waits for a pending preload, or falls
 * back to loadAndShowInter, which shows the ad on the top AdActivity as soon as it arrives. Both
 * show paths call showInterAdCallback when the ad appears and closeInterAd when it closes; these
 * track the showing activities in showInterAdSet and start the next preload. All state lives in
 * this singleton's fields and is shared by every caller and code id.
 */
package com.hjq.ad.manager

import android.app.Activity
import com.blankj.utilcode.util.ThreadUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.hjq.ad.AdActivity
import ad.common.AdConfig
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.hjq.ad.callback.IAdInterCallBack
import com.hjq.ad.coroutine.AdScope
import kotlinx.coroutines.launch

object GMInterAd {
    /**
     * Set to true when loadInterAd sends a request, and cleared when that request fails or a
     * cached ad is shown; a successful load leaves it true.
     */
    private var isPreload: Boolean = false
    /**
     * Start time of the last loadAndShowInter request, used for its 2-second throttle.
     */
    private var lastLoadAndShowTime: Long = 0L
    /**
     * Ad cached by loadInterAd; cleared when ShowListener sees it close.
     */
    private var fullScreenAd: TTFullScreenVideoAd? = null
    /**
     * Time of the last preload started from closeInterAd, used for its 1-second debounce.
     */
    private var loadInterAdTime: Long = 0

    /**
     * Close handler shared by both show paths: it notifies the caller, marks the activity as no
     * longer showing, then preloads the next ad with the same codeId.
     */
    private fun closeInterAd(activity: AdActivity, codeId: String, callBack: IAdInterCallBack?) {
        callBack?.onClose()
        showInterAdSet.remove(activity)
        //怕频繁调用加载插屏
        if (System.currentTimeMillis() - loadInterAdTime > 1000) {
            // The time is stamped before launching, so a second close within the window, for
            // example 400 ms later, starts no second preload.
            loadInterAdTime = System.currentTimeMillis()
            AdScope.launch {
                preInterAd(
                    activity = activity,
                    codeId,
                    callBack = callBack,
                )
            }
        }
    }

    private suspend fun preInterAd(
        activity: AdActivity,
        codeId: String,
        callBack: IAdInterCallBack?,
    ) {
        LogUtils.dTag("GMAdManagerHolder", "preInterAd")
        loadInterAd(activity, codeId, callBack)
    }

    private class ShowListener(
        private val activity: AdActivity,
        private val callBack: IAdInterCallBack?,
        private val codeId: String,
    ) : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        override fun onAdShow() {
            LogUtils.dTag("GMAdManagerHolder", "showInterAd onAdShow")
            // Passes the shared fullScreenAd field rather than a captured ad, so the ecpm reported
            // is that of whatever ad the field holds when the show event fires.
            showInterAdCallback(activity, fullScreenAd, callBack)
        }

        override fun onAdVideoBarClick() {
        }

        override fun onAdClose() {
            LogUtils.dTag("GMAdManagerHolder", "showInterAd onAdClose")
            closeInterAd(activity, codeId, callBack = callBack)
            // Drops the played ad so that showInterAd does not replay it.
            fullScreenAd = null
        }

        override fun onVideoComplete() {
        }

        /**
         * A skip is followed by onAdClose, which closes and reloads.
         */
        override fun onSkippedVideo() {
            LogUtils.dTag("GMAdManagerHolder", "showInterAd onSkippedVideo")
        }
    }

    /**
     * Bookkeeping for the moment an ad appears on either path. It records the activity as showing
     * and counts the show in AdConfig, where loadAndShowInter reads the count to pick a code id.
     * It then notifies the caller and reports the show under the "inter" tag.
     */
    private fun showInterAdCallback(
        activity: AdActivity,
        ad: TTFullScreenVideoAd?,
        callBack: IAdInterCallBack?,
    ) {
        LogUtils.dTag(
            "GMAdManagerHolder",
            "showInterAdCallback ecpm:" + ad?.mediationManager?.showEcpm?.ecpm + " sdkName:" + ad?.mediationManager?.showEcpm?.sdkName
        )
        showInterAdSet.add(activity)
        AdConfig.addInterAdShowCount()
        callBack?.onShow()
        GMAdManagerHolder.reportShow(activity, ad?.mediationManager?.showEcpm, "inter")
    }

    /**
     * Plays the cached ad when one is usable; otherwise it waits for a pending preload or loads
     * and shows a fresh ad.
     */
    fun showInterAd(
        activity: AdActivity,
        codeId: String,
        callBack: IAdInterCallBack?,
    ) {
        LogUtils.dTag("GMAdManagerHolder", "showInterAd")
        // A null isReady counts as ready; only an explicit false rejects the cached ad.
        if (fullScreenAd == null || fullScreenAd!!.mediationManager?.isReady == false) {
            LogUtils.dTag("GMAdManagerHolder", "showInterAd load error")
            if (isPreload && fullScreenAd == null) {
                // A preload is pending, so this polls every 500 ms. It stops when the ad arrives,
                // or when LoadListener.onError clears isPreload and the next poll takes the
                // loadAndShowInter path. A cached ad that is no longer ready is not waited for.
                ThreadUtils.runOnUiThreadDelayed({
                    showInterAd(
                        activity, codeId, callBack
                    )
                }, 500L)
            } else {
                loadAndShowInter(activity, codeId, callBack = callBack)
            }
            return
        }

        // Clears the preload flag because the cached ad is now being used, so a later miss without
        // a new preload goes straight to loadAndShowInter.
        isPreload = false
        fullScreenAd?.setFullScreenVideoAdInteractionListener(
            ShowListener(
                activity = activity,
                callBack,
                codeId,
            )
        )
        fullScreenAd?.showFullScreenVideoAd(activity)
    }

    /**
     * Receives preload results and only fills the cache; nothing is shown from here.
     */
    private class LoadListener(
        private val callBack: IAdInterCallBack?,
    ) : TTAdNative.FullScreenVideoAdListener {
        override fun onError(code: Int, message: String?) {
            LogUtils.dTag("GMAdManagerHolder", "loadInterAd onError $code $message")
            callBack?.onError(null)
            // Unlike LoadAndShowListener, this path does not report the error code.
            isPreload = false
        }

        override fun onFullScreenVideoCached() {
        }

        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
        }

        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
            LogUtils.dTag(
                "GMAdManagerHolder",
                "loadInterAd onFullScreenVideoAdLoad ecpm:" + ad.mediationManager?.showEcpm?.ecpm + " sdkName:" + ad.mediationManager?.showEcpm?.sdkName
            )
            fullScreenAd = ad
            callBack?.onLoad(ad)
        }
    }

    /**
     * Requests one muted ad at volume 0.7 for the cache. A disabled config or an active limit
     * returns without any callback, while an SDK that is not ready reports onError.
     */
    suspend fun loadInterAd(
        activity: AdActivity,
        codeId: String,
        callBack: IAdInterCallBack?,
    ) {
        LogUtils.dTag("GMAdManagerHolder", "loadInterAd")
        if (!AdConfig.getInitConfig().isInterAdEnabled()) {
            LogUtils.dTag("GMAdManagerHolder", "loadInterAd limit")
            return
        }

        if (GMAdManagerHolder.isLimited()) {
            LogUtils.dTag("GMAdManagerHolder", "loadInterAd limit")
            return
        }
        if (!TTAdSdk.isSdkReady()) {
            LogUtils.dTag("GMAdManagerHolder", "loadInterAd isSdkReady false")
            callBack?.onError(null)
            return
        }
        // Set before the request, so a showInterAd call made while the ad is loading polls instead
        // of starting a second load.
        isPreload = true
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        val adSlot = AdSlot.Builder().setCodeId(
            codeId
        )
            .setAdCount(1)
            .setMediationAdSlot(
                MediationAdSlot.Builder().setMuted(true).setVolume(0.7f).build()
            )
            .build()

        //请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, LoadListener(callBack = callBack))
    }

    /**
     * Handles a load whose ad must be shown right away instead of cached; its ad never enters
     * fullScreenAd.
     */
    private class LoadAndShowListener(
        private val callBack: IAdInterCallBack?,
        private val activity: AdActivity,
        private val codeId: String,
    ) : TTAdNative.FullScreenVideoAdListener {
        private class ShowInteractionListener(
            private val activity: AdActivity,
            private val ad: TTFullScreenVideoAd,
            private val callBack: IAdInterCallBack?,
            private val codeId: String,
        ) : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                LogUtils.dTag("GMAdManagerHolder", "loadAndShowInter onAdShow")
                // Uses the ad captured at load time, unlike ShowListener, which reads the shared
                // field.
                showInterAdCallback(activity, ad, callBack = callBack)
            }

            override fun onAdVideoBarClick() {
                LogUtils.dTag("GMAdManagerHolder", "loadAndShowInter onAdVideoBarClick")
                // Only this path reports clicks; ShowListener ignores video bar clicks.
                GMAdManagerHolder.reportClick(ad.mediationManager?.showEcpm)
            }

            override fun onAdClose() {
                LogUtils.dTag("GMAdManagerHolder", "loadAndShowInter onAdClose")
                closeInterAd(activity, codeId, callBack = callBack)
            }

            override fun onVideoComplete() {
            }

            override fun onSkippedVideo() {
                LogUtils.dTag("GMAdManagerHolder", "loadAndShowInter onSkippedVideo")
            }

        }

        override fun onError(code: Int, message: String?) {
            LogUtils.dTag("GMAdManagerHolder", "loadAndShowInter onError $code $message")
            callBack?.onError(null)
            GMAdManagerHolder.reportError(code)
        }

        override fun onFullScreenVideoCached() {

        }

        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
        }

        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
            LogUtils.dTag("GMAdManagerHolder", "loadAndShowInter onFullScreenVideoAdLoad")
            // onLoad fires before the activity check, so the caller hears of a load even when the
            // ad is then not shown.
            callBack?.onLoad(ad)

            //判断插屏广告出现时，如果当前Activity不是Ad类型Activity，不出现
            val topActivity = ActivityUtils.getTopActivity()
            if (topActivity !is AdActivity) {
                // The loaded ad is discarded here, since nothing keeps a reference to it.
                return
            }
            // The ad is shown on the current top activity, but the listener gets the requesting
            // activity, so that is the one added to and removed from showInterAdSet.
            ad.showFullScreenVideoAd(topActivity)
            ad.setFullScreenVideoAdInteractionListener(
                ShowInteractionListener(
                    activity = activity, ad, callBack, codeId
                )
            )
        }
    }

    /**
     * Returns true when no interstitial should start for this activity. A null activity or one
     * that is not an AdActivity counts as already showing; an AdActivity counts only while it is
     * in showInterAdSet.
     */
    fun checkIfShowingInterAd(activity: Activity?): Boolean {
        if (activity == null) {
            return true
        }
        if (activity !is AdActivity) {
            return true
        }
        return showInterAdSet.contains(activity)
    }

    /**
     * Activities that have an ad on screen; within this object, entries are added in
     * showInterAdCallback and removed in closeInterAd.
     */
    var showInterAdSet: MutableSet<AdActivity> = mutableSetOf()

    /**
     * Loads and shows in one request after the config, limit, SDK, showing and throttle checks, in
     * that order; only the SDK check reports onError.
     */
    private fun loadAndShowInter(
        activity: AdActivity,
        codeId: String,
        callBack: IAdInterCallBack?,
    ) {

        LogUtils.dTag("GMAdManagerHolder", "loadAndShowInter $activity")

        if (!AdConfig.getInitConfig().isInterAdEnabled()) {
            LogUtils.dTag("GMAdManagerHolder", "loadAndShowInter limit")
            return
        }

        if (GMAdManagerHolder.isLimited()) {
            LogUtils.dTag("GMAdManagerHolder", "loadAndShowInter limit")
            return
        }

        if (!TTAdSdk.isSdkReady()) {
            LogUtils.dTag("GMAdManagerHolder", "loadAndShowInter isSdkReady false")
            callBack?.onError(null)
            return
        }

        if (checkIfShowingInterAd(activity)) {
            LogUtils.dTag("GMAdManagerHolder", "loadAndShowInter checkIfShowingInterAd:true")
            return
        }

        // For example, a call at 11500 ms after one at 10000 ms is dropped (1500 < 2000), while a
        // call at 12100 ms goes ahead and becomes the new stamp.
        if (System.currentTimeMillis() - lastLoadAndShowTime < 2000) {
            LogUtils.dTag("GMAdManagerHolder", "loadAndShowInter 2s")
            return
        }
        lastLoadAndShowTime = System.currentTimeMillis()

        // Picks the slot. A show count of -1 selects adInterId, and a limit of 0 selects the
        // backup id; otherwise the backup is used once the count reaches the limit. With a limit
        // of 3, a count of 2 keeps codeId and a count of 3 switches to adInterBackupId.
        val interAdId = if (AdConfig.interAdShowCount == -1) {
            AdConfig.getInitConfig().adInterId!!
        } else {
            if (AdConfig.getInitConfig().interAdShowCountLimit == 0) {
                AdConfig.getInitConfig().adInterBackupId!!
            } else if (AdConfig.interAdShowCount >= AdConfig.getInitConfig().interAdShowCountLimit!!) {
                // An empty or null backup id falls back to codeId here, whereas the limit-0 branch
                // takes the backup id as it is.
                AdConfig.getInitConfig().adInterBackupId?.ifEmpty {
                    codeId
                } ?: codeId
            } else {
                codeId
            }
        }

        // The listener keeps the caller's codeId, not interAdId, so the preload that follows the
        // close uses codeId.
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        val adSlot = AdSlot.Builder().setCodeId(
            interAdId
        )
            .setAdCount(1)
            .setMediationAdSlot(
                MediationAdSlot.Builder().setMuted(true).setVolume(0.7f).build()
            )
            .build()

        //请求广告
        mTTAdNative.loadFullScreenVideoAd(
            adSlot, LoadAndShowListener(callBack, activity, codeId)
        )
    }

}
