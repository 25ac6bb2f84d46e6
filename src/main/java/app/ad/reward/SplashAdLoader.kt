/*
 * Loads CSJ splash ads through TTAdSdk, either on demand straight into a container or ahead of
 * time into an in-memory cache, and forwards load, show, click and close events to a
 * SplashCallback and to GMAdManagerHolder reporting. loadSplash appends each loaded ad to
 * cacheList and raises isPreloading. showSplash then takes the first ready cached ad, polls while
 * a preload is pending, or falls back to loadAndShowSplash. cacheList, isPreloading and splashAd
 * live in this singleton and are shared by every caller. Both load paths return without any
 * callback when ads are disabled in AdConfig or GMAdManagerHolder reports a limit, and call
 * onAdError(null) when the SDK is not ready.
 */
package app.ad.reward

import android.view.ViewGroup
import ad.common.AdConfig
import app.ad.callback.SplashCallback
import com.blankj.utilcode.util.ThreadUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.hjq.ad.AdActivity
import com.hjq.ad.manager.GMAdManagerHolder
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils

object SplashAdLoader {

    /**
     * Ads from loadSplash are appended on load success and taken from the front by showSplash,
     * which is the only place an entry is removed.
     */
    private val cacheList: MutableList<CSJSplashAd> = ArrayList()

    /**
     * 是否正在预加载开屏
     */
    private var isPreloading = false

    private var splashAd: CSJSplashAd? = null

    /**
     *  直接加载并展示开屏广告
     */
    fun loadAndShowSplash(activity: AdActivity, codeId: String, viewGroup: ViewGroup, callback: SplashCallback, userId: String = "") {
        LogUtils.dTag("GMAdManagerHolder", "loadAndShowSplash")
        // In this case no callback method runs at all, so the caller gets neither an error nor a
        // close.
        if (!AdConfig.getInitConfig().isAd || GMAdManagerHolder.isLimited()) {
            LogUtils.dTag("GMAdManagerHolder", "loadAndShowSplash limit")
            return
        }
        if (!TTAdSdk.isSdkReady()) {
            LogUtils.dTag("GMAdManagerHolder", "loadAndShowSplash isSdkReady false")
            // A not-ready SDK is reported with a null error, so SplashCallback.onAdError must
            // accept null.
            callback.onAdError(null)
            return
        }
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        // The slot requests creatives at the full screen size in pixels with muted mediation at
        // volume 0.7. The trailing 3500 is the load timeout in milliseconds handed to the SDK.
        mTTAdNative.loadSplashAd(
            AdSlot.Builder().setCodeId(codeId).setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()).setMediationAdSlot(
                MediationAdSlot.Builder().setMuted(true).setVolume(0.7f).build()
            ).build(),
            object : TTAdNative.CSJSplashAdListener {
                // This path does nothing on load; the ad reaches the caller only after it renders.
                override fun onSplashLoadSuccess(ad: CSJSplashAd) {
                    LogUtils.dTag("GMAdManagerHolder", "loadAndShowSplash onSplashLoadSuccess")
                }

                // A load failure goes only to the callback, while a render failure below is also
                // passed to GMAdManagerHolder.reportError.
                override fun onSplashLoadFail(csjAdError: CSJAdError) {
                    LogUtils.dTag("GMAdManagerHolder", "loadAndShowSplash onSplashLoadFail ${csjAdError.code} ${csjAdError.msg}")
                    callback.onAdError(csjAdError)
                }

                override fun onSplashRenderFail(ad: CSJSplashAd, csjAdError: CSJAdError) {
                    LogUtils.dTag("GMAdManagerHolder", "loadAndShowSplash onSplashRenderFail ${csjAdError.code} ${csjAdError.msg}")
                    callback.onAdError(csjAdError)
                    GMAdManagerHolder.reportError(csjAdError.code)
                }

                // The caller gets onAdLoaded first, then the show/click/close listener is
                // attached. If splashView is null, nothing is added to viewGroup.
                override fun onSplashRenderSuccess(ad: CSJSplashAd) {
                    LogUtils.dTag("GMAdManagerHolder", "loadAndShowSplash onSplashRenderSuccess")
                    callback.onAdLoaded(ad)
                    ad.setSplashAdListener(LoadAndShowSplashListener(callback, activity))
                    if (ad.splashView != null) {
                        viewGroup.addView(ad.splashView)
                    }
                }
            },
            3500
        )
    }

    /**
     * 预加载开屏
     */
    suspend fun loadSplash(activity: AdActivity, codeId: String, callback: SplashCallback?, userId: String = "") {
        LogUtils.dTag("GMAdManagerHolder", "loadSplash")
        if (!AdConfig.getInitConfig().isAd || GMAdManagerHolder.isLimited()) {
            LogUtils.dTag("GMAdManagerHolder", "loadSplash limit")
            return
        }
        if (!TTAdSdk.isSdkReady()) {
            LogUtils.dTag("GMAdManagerHolder", "loadSplash isSdkReady false")
            callback?.onAdError(null)
            return
        }
        // Cleared only by a load failure here or when showSplash consumes a cached ad. A render
        // failure leaves it set.
        isPreloading = true
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        mTTAdNative.loadSplashAd(
            AdSlot.Builder().setCodeId(codeId).setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()).setMediationAdSlot(
                MediationAdSlot.Builder().setMuted(true).setVolume(0.7f).build()
            ).build(),
            object : TTAdNative.CSJSplashAdListener {
                // The ad is cached before it renders, which stops showSplash from polling and lets
                // it consume this ad.
                override fun onSplashLoadSuccess(ad: CSJSplashAd) {
                    LogUtils.dTag("GMAdManagerHolder", "loadSplash onSplashLoadSuccess")
                    cacheList.add(ad)
                    callback?.onAdLoaded(ad)
                }

                override fun onSplashLoadFail(csjAdError: CSJAdError) {
                    LogUtils.dTag("GMAdManagerHolder", "loadSplash onSplashLoadFail ${csjAdError.code} ${csjAdError.msg}")
                    callback?.onAdError(csjAdError)
                    GMAdManagerHolder.reportError(csjAdError.code)
                    isPreloading = false
                }

                // The ad added on load success stays in cacheList after this failure.
                override fun onSplashRenderFail(ad: CSJSplashAd, csjAdError: CSJAdError) {
                    LogUtils.dTag("GMAdManagerHolder", "loadSplash onSplashRenderFail ${csjAdError.code} ${csjAdError.msg}")
                    callback?.onAdError(csjAdError)
                }

                override fun onSplashRenderSuccess(ad: CSJSplashAd) {
                    LogUtils.dTag("GMAdManagerHolder", "loadSplash onSplashRenderSuccess")
                }
            },
            3500
        )
    }

    /**
     * 展示开屏 开屏预加载后再调用展示
     */
    fun showSplash(activity: AdActivity, codeId: String, viewGroup: ViewGroup, callback: SplashCallback, userId: String = "") {
        // Cases: an empty cache while isPreloading is true retries after 500 ms. An empty cache
        // with no preload goes to loadAndShowSplash. A cached ad whose isReady is false also goes
        // to loadAndShowSplash and stays at the head of the list. Otherwise the cached ad is
        // removed and shown.
        var ad = cacheList.firstOrNull()
        LogUtils.dTag("GMAdManagerHolder", "showSplash isReady=${ad?.mediationManager?.isReady}")
        // If mediationManager is null, isReady?.not() yields null, which is not true, so the ad is
        // treated as ready.
        if (ad == null || ad?.mediationManager?.isReady?.not() == true) {
            if (isPreloading && ad == null) {
                // 预加载尚未完成，稍后重试展示
                LogUtils.dTag("GMAdManagerHolder", "showSplash load error")
                // Retries every 500 ms while the preload is in flight. It stops once an ad is
                // cached or a load failure clears isPreloading; a cached ad that is not ready is
                // not waited for.
                ThreadUtils.runOnUiThreadDelayed({
                    showSplash(activity, codeId, viewGroup, callback, userId)
                }, 500)
                return
            }
            loadAndShowSplash(activity, codeId, viewGroup, callback, userId)
            return
        }
        // Removing the ad before showing it means each cached ad is handed out once. After
        // isPreloading is cleared, a retry that finds the cache empty calls loadAndShowSplash
        // instead of polling again.
        ad?.let { cacheList.remove(ad) }
        isPreloading = false
        // The ad cannot be null here, because the null case returned above.
        callback.onAdLoaded(ad!!)
        // The events are handled as in ShowSplashListener, but closing clears the captured local
        // ad rather than splashAd.
        ad?.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
            override fun onSplashAdShow(ad: CSJSplashAd) {
                LogUtils.dTag("GMAdManagerHolder", "showSplash onSplashAdShow")
                callback.onAdShow(ad)
                GMAdManagerHolder.reportShow(activity, ad.mediationManager?.showEcpm, "splash")
            }

            override fun onSplashAdClick(ad: CSJSplashAd) {
                LogUtils.dTag("GMAdManagerHolder", "showSplash onSplashAdClick")
                GMAdManagerHolder.reportClick(ad.mediationManager?.showEcpm)
            }

            override fun onSplashAdClose(closedAd: CSJSplashAd, closeType: Int) {
                callback.onAdClose()
                // Only the local variable is cleared; cacheList was already updated above.
                ad = null
            }

        })
        if (ad?.splashView != null) {
            viewGroup.addView(ad?.splashView)
        }
    }

    /**
     * Tolerates a null callback and reports each show with the tag "splash" and the mediation
     * showEcpm. On close it clears the shared splashAd field.
     */
    class ShowSplashListener(private val callback: SplashCallback?, private val activity: AdActivity) : CSJSplashAd.SplashAdListener {

        override fun onSplashAdShow(csjSplashAd: CSJSplashAd) {
            LogUtils.dTag("GMSplashAd", "showSplash onSplashAdShow")
            callback?.onAdShow(csjSplashAd)
            GMAdManagerHolder.reportShow(activity, csjSplashAd.mediationManager?.showEcpm, "splash")
        }

        override fun onSplashAdClick(csjSplashAd: CSJSplashAd) {
            LogUtils.dTag("GMSplashAd", "showSplash onSplashAdClick")
            GMAdManagerHolder.reportClick(csjSplashAd.mediationManager?.showEcpm)
        }

        override fun onSplashAdClose(csjSplashAd: CSJSplashAd, closeType: Int) {
            callback?.onAdClose()
            splashAd = null
        }
    }


    /**
     * Attached by loadAndShowSplash. It reports the same show and click data as ShowSplashListener
     * but logs nothing, and on close it only notifies the callback.
     */
    internal class LoadAndShowSplashListener(private val callback: SplashCallback, private val activity: AdActivity) : CSJSplashAd.SplashAdListener {

        override fun onSplashAdShow(csjSplashAd: CSJSplashAd) {
            callback.onAdShow(csjSplashAd)
            GMAdManagerHolder.reportShow(activity, csjSplashAd.mediationManager?.showEcpm, "splash")
        }

        override fun onSplashAdClick(csjSplashAd: CSJSplashAd) {
            GMAdManagerHolder.reportClick(csjSplashAd.mediationManager?.showEcpm)
        }

        override fun onSplashAdClose(csjSplashAd: CSJSplashAd, closeType: Int) {
            callback.onAdClose()
        }
    }
}
