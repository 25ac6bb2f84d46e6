/*
 * Request definition for the appInit endpoint. Callers fill the device and app fields through
 * chained setters, and the nested Data class models the ad switches, slot IDs and limits that the
 * response carries. Each field starts as null until its setter is called.
 */
package com.hjq.ad.http.api

import com.hjq.http.config.IRequestApi

/**
 * 初始化接口：上报设备与应用信息，返回广告配置
 */
class InitApi : IRequestApi {

    override fun getApi(): String = "appInit"

    private var channel: String? = null
    private var appVersion: String? = null
    private var packageName: String? = null
    private var userId: String? = null
    private var oaid: String? = null
    private var sdkVersion: String? = null
    private var androidId: String? = null
    private var brand: String? = null
    private var model: String? = null

    /**
     * Every setter uses apply and returns this request, so calls chain, e.g.
     * InitApi().setChannel(c).setOaid(o).
     */
    fun setChannel(channel: String) = apply { this.channel = channel }

    fun setAppVersion(appVersion: String) = apply { this.appVersion = appVersion }

    fun setPackageName(packageName: String) = apply { this.packageName = packageName }

    fun setUserId(userId: String) = apply { this.userId = userId }

    fun setOaid(oaid: String) = apply { this.oaid = oaid }

    fun setSdkVersion(sdkVersion: String) = apply { this.sdkVersion = sdkVersion }

    fun setAndroidId(androidId: String) = apply { this.androidId = androidId }

    fun setBrand(brand: String) = apply { this.brand = brand }

    fun setModel(model: String) = apply { this.model = model }

    /**
     * 服务端返回的广告配置，未返回的字段取默认值（广告关闭）
     */
    class Data {
        /** 广告总开关 */
        var isAd: Boolean = false
        /** 激励视频开关 */
        var isRewardAd: Boolean = false
        var isVip: Boolean = false
        /** 开屏开关 */
        var isServerSingleOpen: Boolean = false
        /** 插屏开关 */
        private var isInterAd: Boolean = false
        var adInterId: String? = null
        var adInterBackupId: String? = null
        /** 插屏展示次数达到该值后改用备用广告位 */
        var interAdShowCountLimit: Int? = null
        /** 策略ID */
        var planTag: String? = null
        /** 每天最多展示的广告次数，0 为不限，达到后屏蔽广告 */
        var dayShowLimit: Int = 0

        fun isInterAdEnabled(): Boolean = isInterAd
    }
}
