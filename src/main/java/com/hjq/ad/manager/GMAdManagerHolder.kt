/*
 * Initializes the ad SDK and then starts the splash ad, preloads interstitials, and keeps a show
 * counter in shared preferences that isLimited compares with the server's dayShowLimit. reportShow
 * increments that counter, and like the click, error and event reports it sends an event through
 * post, which needs a lifecycle owner and only logs failures.
 */
package com.hjq.ad.manager

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import ad.common.AdConfig
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdEcpmInfo
import com.hjq.ad.AdActivity
import com.hjq.ad.AdManager
import com.hjq.ad.coroutine.AdScope
import com.hjq.ad.http.api.AdCallbackApi
import com.hjq.ad.http.api.ErrorAdCallbackApi
import com.hjq.ad.http.model.HttpData
import com.hjq.ad.listener.SplashAdListener
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.hjq.http.listener.OnHttpListener
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 广告 SDK 初始化、每日展示限制与广告事件上报
 */
object GMAdManagerHolder {
    private const val TAG = "GMAdManagerHolder"

    /**
     * 初始化 SDK，完成后展示开屏；失败则直接结束开屏流程
     */
    suspend fun initAd(
        channel: String, activity: AdActivity, flAd: ViewGroup,
        isFirstLaunch: Boolean, isHotBoot: Boolean, adCallback: SplashAdListener
    ) {
        // Suspends initAd until one of the init callbacks resumes it with true or false.
        val succeeded = suspendCancellableCoroutine { continuation ->
            TTAdSdk.init(activity, AdConfig.adAppId, object : TTAdSdk.InitCallback {
                override fun success() = continuation.resume(true)

                override fun fail(code: Int, msg: String?) {
                    LogUtils.dTag(TAG, "initAd fail $code $msg channel:$channel")
                    // Init errors are reported with the current top activity as owner, before the
                    // continuation resumes.
                    reportError(code)
                    continuation.resume(false)
                }
            })
        }
        // launch returns at once on AdScope's main-thread scope, so initAd does not wait for the
        // splash to show or finish.
        AdScope.launch {
            if (succeeded) {
                AdManager.showSplashAd(activity, flAd, isFirstLaunch, isHotBoot, adCallback)
            } else {
                // A failed init still ends the splash flow, so the caller can move on to the next
                // page.
                adCallback.onAdFinished()
            }
        }
    }

    /**
     * 首页：预加载插屏广告
     */
    fun mainActivity(activity: AdActivity) {
        // Preloads with a null callback, so no one is told when loading finishes.
        AdScope.launch { GMInterAd.loadInterAd(activity, AdConfig.adInterId, null) }
    }

    /**
     * 当天展示次数达到服务端的每日上限时屏蔽广告
     */
    fun isLimited(): Boolean {
        val limit = AdConfig.getInitConfig().dayShowLimit
        // A limit of 0 or less never blocks; with a limit of 5, the check blocks once 5 shows are
        // recorded (5 >= 5).
        return limit > 0 && SPUtils.getInstance(SP_TODAY_NAME).getInt(SP_SHOW_COUNT, 0) >= limit
    }

    /**
     * 记录一次展示并上报
     */
    fun reportShow(activity: AdActivity, ecpmInfo: MediationAdEcpmInfo?, adType: String) {
        val todayPrefs = SPUtils.getInstance(SP_TODAY_NAME)
        // Counts before posting, so the count grows even when the report fails.
        todayPrefs.put(SP_SHOW_COUNT, todayPrefs.getInt(SP_SHOW_COUNT, 0) + 1)
        post(activity, AdCallbackApi().setData("SHOW", ecpmInfo?.ecpm, adType, ecpmInfo?.sdkName, null))
    }

    fun reportClick(ecpmInfo: MediationAdEcpmInfo?) {
        // The top activity is used only when it is a LifecycleOwner; otherwise post drops the
        // report.
        post(ActivityUtils.getTopActivity() as? LifecycleOwner, AdCallbackApi().setData("CLICK", ecpmInfo?.ecpm, null, ecpmInfo?.sdkName, null))
    }

    fun reportError(code: Int) {
        post(ActivityUtils.getTopActivity() as? LifecycleOwner, ErrorAdCallbackApi().setData("ERROR", code))
    }

    /**
     * 激活、回流事件
     */
    fun reportEvent(activity: AdActivity, method: String) {
        post(activity, AdCallbackApi().setData(method, null, null, null, null))
    }

    private fun post(owner: LifecycleOwner?, api: IRequestApi) {
        // With no owner nothing is sent and nothing is logged.
        owner ?: return
        EasyHttp.post(owner).api(api).request(object : OnHttpListener<HttpData> {
            override fun onSucceed(result: HttpData?) {}

            override fun onFail(e: Exception?) {
                LogUtils.dTag(TAG, "report failed ${e?.message}")
            }
        })
    }

    /**
     * Preference file and key for the day's show count; this object reads and increments the count
     * but never resets it.
     */
    private const val SP_TODAY_NAME = "SP_TODAY_NAME"
    private const val SP_SHOW_COUNT = "SP_TODAY_SHOW_COUNT"
}
