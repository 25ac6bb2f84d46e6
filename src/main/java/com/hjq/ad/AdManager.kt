/*
 * Gates and drives the app's ads. A lazily created singleton holds the init state and listener,
 * and the companion's static entry points check the server config and limit flag before handing
 * work to the splash, interstitial, reward and native loaders. Startup calls init first, which
 * clears day-scoped preferences and configures the HTTP client. A splash request either shows the
 * splash at once or first gets the OAID, posts the init request, saves the returned config, starts
 * the ad SDK on an IO coroutine and records activation or return. Disabled and failed branches
 * call onAdFinished, so the splash caller can move on.
 */
package com.hjq.ad

import android.app.Application
import android.content.Context
import android.os.Build
import android.view.ViewGroup
import ad.common.AdConfig
import app.ad.callback.SplashCallback
import app.ad.reward.SplashAdLoader
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.hjq.ad.callback.IAdInterCallBack
import com.hjq.ad.callback.IRewardAdCallback
import com.hjq.ad.coroutine.AdScope
import com.hjq.ad.http.api.InitApi
import com.hjq.ad.http.model.InitServer
import com.hjq.ad.http.model.RequestHandler
import com.hjq.ad.listener.InitListener
import com.hjq.ad.listener.SplashAdListener
import app.ad.reward.GMNativeAd
import app.ad.reward.RewardAd
import com.hjq.ad.manager.GMAdManagerHolder
import com.hjq.ad.manager.GMInterAd
import com.hjq.ad.utils.DateUtils
import com.hjq.ad.utils.DeviceSUtils
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.umeng.commonsdk.UMConfigure
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * desc : 广告管理类
 */
class AdManager {
    /**
     * Guards the instance init so repeat calls do nothing; only that method reads or writes it.
     */
    private var isInit = false
    /**
     * Set through setInitListener and notified only when the init request succeeds or fails; while
     * null, nobody is told.
     */
    private var initListener: InitListener? = null

    companion object {
        private const val TAG = "AdManager"
        private var instance: AdManager? = null

        /**
         * Checks once without the lock and again inside synchronized, so two threads racing here
         * create just one instance.
         */
        private fun getOrCreateAdManager(): AdManager {
            return instance ?: synchronized(AdManager::class.java) {
                instance ?: AdManager().also { instance = it }
            }
        }

        /**
         * 获取广告回显OAID
         */
        fun getOaid(): String = DeviceSUtils.getOAID()

        /**
         * 获取androidId
         */
        fun getAndroidId(): String = DeviceSUtils.getAId()

        /**
         * 获取用户id
         */
        fun getUserId(): String = AdConfig.userId

        /**
         * 返回是否有广告-不通过屏蔽
         */
        fun isAd(): Boolean = AdConfig.getInitConfig().isAd && !isLimit()

        /**
         * 激励视频广告
         */
        fun isRewardAd(): Boolean = AdConfig.getInitConfig().isRewardAd

        /**
         * 判断是否屏蔽广告
         */
        fun isLimit(): Boolean =
            GMAdManagerHolder.isLimited()

        /**
         * 初始化
         */
        fun init(builder: AdConfig.Builder) {
            // The config is built first because startInitSdk then reads AdConfig.app and
            // AdConfig.isDebug(). This path calls startInitSdk directly, without consulting
            // isInit.
            builder.build()
            getOrCreateAdManager().startInitSdk(AdConfig.app)
        }

        /**
         * 首页
         */
        fun mainActivity(activity: AdActivity) {
            GMAdManagerHolder.mainActivity(activity)
        }

        /**
         * 初始化监听
         */
        fun setInitListener(listener: InitListener) {
            getOrCreateAdManager().setInitListener(listener)
        }

        /**
         * 开屏
         */
        fun showSplashAd(
            activity: AdActivity,
            flAd: ViewGroup,
            isFirstLaunch: Boolean,
            isHotBoot: Boolean,
            listener: SplashAdListener
        ) {
            // A hot boot or a ready SDK shows the splash straight away. A cold start with the SDK
            // not ready goes requestOaid → requestInit → startInitAd, and the splash is then left
            // to GMAdManagerHolder.initAd with the same listener.
            if (isHotBoot || TTAdSdk.isSdkReady()) {
                getOrCreateAdManager().showSplashAd(activity, flAd, isFirstLaunch, isHotBoot, listener)
                return
            }
            getOrCreateAdManager().requestOaid(activity, flAd, isFirstLaunch, isHotBoot, listener)
        }

        /**
         * 插屏广告-Tab
         */
        fun showTabInter(activity: AdActivity, callBack: IAdInterCallBack?) {
            // With ads off or limited, the callback gets onClose(null) at once, so the caller
            // continues as if an ad had closed.
            if (!isAd()) {
                callBack?.onClose(null)
                return
            }
            // This Tab variant also skips VIP users, closing the same way; showInter does not
            // check isVip.
            if (!AdConfig.getInitConfig().isVip) {
                GMInterAd.showInterAd(
                    activity, AdConfig.adInterId,
                    callBack
                )
            } else {
                callBack?.onClose(null)
            }
        }

        /**
         * 插屏广告
         */
        fun showInter(activity: AdActivity, callBack: IAdInterCallBack?) {
            if (!isAd()) {
                callBack?.onClose(null)
                return
            }
            GMInterAd.showInterAd(
                activity, AdConfig.adInterId,
                callBack
            )
        }

        /**
         * 激励视频广告
         */
        fun showReward(activity: AdActivity, codeId: String, callback: IRewardAdCallback) {
            // Reward and native ads pass straight through, with no isAd or limit check here.
            RewardAd.showReward(activity, codeId, callback)
        }

        /**
         * 原生广告
         */
        fun showNativeAd(activity: AdActivity, codeId: String, viewGroup: ViewGroup, userId: String = "") {
            GMNativeAd.showNativeAd(activity, codeId, viewGroup, userId)
        }
    }

    /**
     * 记录并上报激活或回流
     */
    private suspend fun trackActivation(splashActivity: AdActivity) {
        // Each event is reported at most once per stored preferences. The first run reports
        // ACTIVATE; a later run reports RECURRENCE once, when
        // DateUtils.isRecurrenceDay(activateTime, now) is true.
        val currentTimeMillis = System.currentTimeMillis()
        val activateTime = SPUtils.getInstance().getLong("SP_AD_ACTIVATE_TIME", 0L)
        val method: String
        // 存储激活时间
        if (activateTime == 0L) {
            // A stored time of 0 with the activation flag already set returns without reporting
            // anything.
            val isActivated = SPUtils.getInstance().getBoolean("SP_AD_ACTIVATE", false)
            if (isActivated) {
                return
            }
            // 如果不存在激活时间,判定未激活，开始记录时间
            SPUtils.getInstance().put("SP_AD_ACTIVATE_TIME", currentTimeMillis)
            SPUtils.getInstance().put("SP_AD_ACTIVATE", true)
            method = "ACTIVATE"
        } else {
            //存在激活时间判定是否回流
            val isRecurrenceDay = DateUtils.isRecurrenceDay(activateTime, currentTimeMillis)
            if (isRecurrenceDay) {
                val isRecurrenceReported = SPUtils.getInstance().getBoolean("SP_AD_RECURRENCE", false)
                if (isRecurrenceReported) {
                    return
                }
                // The flag is written before reportEvent, so a report that fails is not tried
                // again on a later launch.
                SPUtils.getInstance().put("SP_AD_RECURRENCE", true)
                method = "RECURRENCE"
            } else {
                return
            }
        }
        GMAdManagerHolder.reportEvent(splashActivity, method)
    }

    /**
     * 检验是否存在
     */
    private fun checkAssetFileExists(context: Context, fileName: String): Boolean {
        try {
            // Opening and closing the stream is the presence test; any exception, a missing file
            // included, counts as absent.
            context.assets.open(fileName).close()
            return true
        } catch (e: Exception) {
            return false
        }
    }

    private fun setInitListener(listener: InitListener) {
        initListener = listener
    }

    /**
     * 只初始化一次
     */
    fun init(adConfig: AdConfig.Builder) {
        // Only the first call goes on to startInitSdk; later calls return at once.
        if (isInit) {
            return
        }
        isInit = true
        startInitSdk(AdConfig.app)
    }

    /**
     * 初始化广告
     */
    private fun startInitAd(
        body: InitApi.Data?, channel: String, splashActivity: AdActivity,
        flAd: ViewGroup, isFirstLaunch: Boolean, isHotBoot: Boolean, adCallback: SplashAdListener
    ) {
        // The server body is saved first so the getInitConfig() checks below see it; body can be
        // null, since onSucceed passes a nullable value.
        AdConfig.saveInitConfig(body)
        LogUtils.dTag(TAG, "initAd isAd=${AdConfig.getInitConfig().isAd} isLimit=${GMAdManagerHolder.isLimited()}")
        when {
            AdConfig.getInitConfig().isAd && !GMAdManagerHolder.isLimited() -> {
                // initAd finishes before trackActivation runs, both in one IO coroutine.
                AdScope.launch(Dispatchers.IO) {
                    GMAdManagerHolder.initAd(channel, splashActivity, flAd, isFirstLaunch, isHotBoot, adCallback)
                    trackActivation(splashActivity)
                }
            }
            else -> {
                // With ads off or limited, the splash stays up for 1500 ms, then onAdFinished runs
                // on the UI thread.
                ThreadUtils.runOnUiThreadDelayed({ adCallback.onAdFinished() }, 1500L)
            }
        }
    }

    private fun startInitSdk(application: Application) {
        // Day-scoped preferences are reset on each SDK init, before any init request is made.
        clearSpCache()
        EasyConfig.with(createOkHttpClient())
            // 是否打印日志
            .setLogEnabled(AdConfig.isDebug())
            // 设置服务器配置
            .setServer(InitServer())
            // 设置请求处理策略
            .setHandler(RequestHandler(application))
            // 设置请求重试次数
            .setRetryCount(0)
            .setInterceptor { _, _, _ ->
            }
            // 启用配置
            .into()
    }

    private fun requestInit(
        splashActivity: AdActivity,
        flAd: ViewGroup,
        isFirstLaunch: Boolean,
        isHotBoot: Boolean,
        adCallback: SplashAdListener
    ) {
        LogUtils.dTag(TAG, "requestInit channel:${AdConfig.channel} userId:${AdConfig.userId} Aid:${DeviceSUtils.getAId()}")
        // The server is set again before the post; the InitApi carries channel, app version,
        // package, user id, OAID, SDK version, Android id, brand and model.
        EasyConfig.getInstance()
            // 设置服务器配置
            .setServer(InitServer())
        EasyHttp.post(splashActivity)
            .api(InitApi().setChannel(AdConfig.channel).setAppVersion(AppUtils.getAppVersionName()).setPackageName(AppUtils.getAppPackageName()).setUserId(AdConfig.userId).setOaid(DeviceSUtils.getOAID()).setSdkVersion(DeviceUtils.getSDKVersionName()).setAndroidId(DeviceSUtils.getAId()).setBrand(Build.BRAND).setModel(DeviceUtils.getModel()))
            .request(object : OnHttpListener<InitApi.Data> {
                override fun onSucceed(data: InitApi.Data?) {
                    // The config is saved before onInitSucceeded, so the listener already sees the
                    // new settings.
                    startInitAd(data, AdConfig.channel, splashActivity, flAd, isFirstLaunch, isHotBoot, adCallback)
                    initListener?.onInitSucceeded()
                }

                // On failure no config is saved, so getInitConfig() keeps its previous values; the
                // splash is finished at once.
                override fun onFail(e: Exception?) {
                    initListener?.onInitFailed()
                    adCallback.onAdFinished()
                }
            })
    }

    //请求OAID
    private fun requestOaid(
        splashActivity: AdActivity,
        flAd: ViewGroup,
        isFirstLaunch: Boolean,
        isHotBoot: Boolean,
        adCallback: SplashAdListener
    ) {
        // A cached OAID skips the lookup and sends the init request right away.
        if (!DeviceSUtils.getOAID().isNullOrEmpty()) {
            requestInit(splashActivity, flAd, isFirstLaunch, isHotBoot, adCallback)
            return
        }

        AdScope.launch(Dispatchers.IO) {
            // A packageName.cert.pem file in the assets selects the path that loads the native
            // library and uses OaidHelper; otherwise UMConfigure supplies the OAID.
            if (checkAssetFileExists(splashActivity, "${AppUtils.getAppPackageName()}.cert.pem")) {
                System.loadLibrary("msaoaidsec")
                OaidHelper(object : OaidHelper.AppIdsUpdater {
                    // requestInit runs only from onIdsValid, and ids is stored even when null.
                    override fun onIdsValid(ids: String?) {
                        DeviceSUtils.setOAID(ids)
                        requestInit(splashActivity, flAd, isFirstLaunch, isHotBoot, adCallback)
                    }
                }).getDeviceIds(Utils.getApp(), true, false, false)
            } else {
                UMConfigure.getOaid(
                    splashActivity.application
                ) { oaid ->
                    LogUtils.dTag(TAG, "oaid:  $oaid")
                    // The Umeng result is stored as the OAID before the init request that sends
                    // it.
                    DeviceSUtils.setOAID(oaid)
                    requestInit(splashActivity, flAd, isFirstLaunch, isHotBoot, adCallback)
                }
            }
        }
    }

    /**
     * 初始化开屏广告
     */
    fun showSplashAd(
        activity: AdActivity,
        flAd: ViewGroup,
        isFirstLaunch: Boolean,
        isHotBoot: Boolean,
        listener: SplashAdListener
    ) {
        // The listener still gets `onAdFinished` when the splash is skipped (ads off, splash switch
        // off or limited), so the caller never waits.
        val config = AdConfig.getInitConfig()
        // The splash needs three gates to pass: ads on, the server splash switch on, and not
        // limited.
        if (!config.isAd || !config.isServerSingleOpen || GMAdManagerHolder.isLimited()) {
            listener.onAdFinished()
            return
        }
        // A hot boot uses `adHotSplashId` and a cold start uses `adSplashId`.
        val splashAdId = if (isHotBoot) {
            AdConfig.adHotSplashId
        } else {
            AdConfig.adSplashId
        }
        SplashAdLoader.showSplash(activity, splashAdId, flAd, object : SplashCallback {
            override fun onAdShow(ad: CSJSplashAd) {
                listener.onAdShown()
            }

            // An error and a close both end in onAdFinished, so the caller proceeds either way.
            override fun onAdError(error: CSJAdError?) {
                listener.onAdFinished()
            }

            override fun onAdClose() {
                listener.onAdFinished()
            }
        })
    }

    // 跨天后清空当天的缓存，返回是否已清空
    fun clearSpCache(): Boolean {
        var cleared = false
        // When no time is stored, the default is now, so the first call counts as the same day and
        // clears nothing. Example: stored yesterday 23:00, now 08:00 → not the same day → the
        // whole file is cleared.
        val openTime = SPUtils.getInstance("SP_TODAY_NAME").getLong("SP_TODAY_OPEN_TIME", System.currentTimeMillis())
        val isSameDay = DateUtils.isSameDay(System.currentTimeMillis(), openTime)
        if (!isSameDay) {
            SPUtils.getInstance("SP_TODAY_NAME").clear()
            cleared = true
        }
        // The new time is written after any clear, so it survives and becomes the next comparison
        // point.
        SPUtils.getInstance("SP_TODAY_NAME").put("SP_TODAY_OPEN_TIME", System.currentTimeMillis())

        return cleared
    }

    // 使用系统默认的证书校验
    fun createOkHttpClient(): OkHttpClient {
        // init(null) loads the platform's default trust store. The first trust manager, cast to
        // X509TrustManager, goes to OkHttp together with the TLS socket factory; connect, read and
        // write each time out after 10 seconds.
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        val trustManagerArray: Array<TrustManager> = trustManagerFactory.trustManagers
        val sslContext = SSLContext.getInstance("TLS")
        // verify server trust manager
        sslContext.init(null, trustManagerArray, SecureRandom())

        // 构建 okhttp client 对象
        return OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS)
            .sslSocketFactory(sslContext.socketFactory, trustManagerArray[0] as X509TrustManager) // httsp 域名访问
            .build()
    }
}
