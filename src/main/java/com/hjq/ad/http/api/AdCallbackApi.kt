/*
 * Collects the values of an ad event report as the fields of an IRequestApi object for the http
 * library. setData reads device, app and channel identifiers from DeviceSUtils, DeviceUtils and
 * AppUtils on each call, takes the plan tag and ad flag from AdConfig's init config, and records
 * the event details passed in. It returns the same instance, so the call chains straight into a
 * request. The private setters are only called from setData, so setData has to run before the
 * object is sent; fields it does not touch keep their initial values.
 */
package com.hjq.ad.http.api

import ad.common.AdConfig
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.hjq.ad.utils.DeviceSUtils
import com.hjq.http.config.IRequestApi

/**
 * 广告回传数据的接口
 */

class AdCallbackApi : IRequestApi {

    private var ver //APP版本
            : String? = null
    private var pkg //包名
            : String? = null
    private var eventType //事件类型
            : String? = null
    /**
     * Integer part of the eCPM given to setData; stays 0 when that string is null or not numeric.
     */
    private var money: Int? = 0
    private var mediaTag //渠道编号
            : String? = null
    private var oaid //系统OID
            : String? = null
    private var oaidMd5 //系统OID MD5加密
            : String? = null
    private var androidId //系统AndroidID
            : String? = null
    private var androidIdMd5 //系统AndroidID MD5加密
            : String? = null
    private var brand //手机品牌
            : String? = null
    private var model: String? = null
    private var osVersion //手机系统版本号
            : String? = null
    private var ua //系统UA
            : String? = null
    private val os = 0 //系统平台
    private var imei: String? = null
    private var imeiMd5 //系统IMEI MD5加密
            : String? = null
    private var adType: String? = null
    private var adn //广告平台
            : String? = null
    private var planTag //策略ID
            : String? = null
    /**
     * Stays 0 unless setData receives a non-null error code.
     */
    private var errorCode //错误代码
            : Int? = 0
    private var ad: Int? = 0
    /**
     * eventType is required, while ecpmStr, adType, adn and errorCode may be null; a null argument
     * leaves that field as it was, so a reused instance keeps values from an earlier call.
     */
    fun setData(
        eventType: String, ecpmStr: String?,
        adType: String?, adn: String?, errorCode: Int?
    ): AdCallbackApi {
        LogUtils.dTag("AdCallbackApi", "eventType:$eventType,ecpmStr:$ecpmStr")
        setOaid(DeviceSUtils.getOAID())
        setOaidMd5(DeviceSUtils.getOAID_MD5())
        setPkg(AppUtils.getAppPackageName())
        setChannel(AdConfig.channel)
        setAndroidId(DeviceSUtils.getAId())
        setAndroidIdMd5(DeviceSUtils.getAId_MD5())
        setBrand(DeviceSUtils.getDeviceBrand())
        setModel(DeviceUtils.getModel())
        setOsVersion(DeviceUtils.getSDKVersionName())
        setImei(DeviceSUtils.getIMEI())
        setImeiMd5(DeviceSUtils.getIMEI_MD5())
        setAppVer(AppUtils.getAppVersionName())
        setEventType(eventType)
        // For example, "12.7" parses to 12.7 and becomes 12 because toInt truncates toward zero,
        // while "abc" or null gives no number and money is not changed.
        val ecpm = if (ecpmStr != null) ecpmStr.toDoubleOrNull() else null
        if (ecpm != null) {
            setMoney(ecpm.toInt())
        }
        // The plan tag is copied only when the init config has one; otherwise planTag keeps its
        // previous value, null on a fresh instance.
        val tag = AdConfig.getInitConfig().planTag
        if (tag != null) setPlanTag(tag)
        if (adType != null) setAdType(adType)
        if (adn != null) setAdn(adn)
        if (errorCode != null) setErrorCode(errorCode)
        // Unlike the optional fields, ad is always overwritten: 1 when the init config reports
        // isAd, otherwise 0.
        ad = if (AdConfig.getInitConfig().isAd) 1 else 0
        return this
    }

    /**
     * Returns an empty string as the api path.
     */
    override fun getApi(): String = ""

    private fun setAdType(adType: String) {
        this.adType = adType
    }

    private fun setAdn(adn: String) {
        this.adn = adn
    }

    private fun setAndroidId(androidId: String) {
        this.androidId = androidId
    }

    private fun setAndroidIdMd5(androidIdMd5: String) {
        this.androidIdMd5 = androidIdMd5
    }

    private fun setAppVer(ver: String) {
        this.ver = ver
    }

    private fun setBrand(brand: String) {
        this.brand = brand
    }

    private fun setChannel(channel: String) {
        this.mediaTag = channel
    }

    private fun setErrorCode(errorCode: Int) {
        this.errorCode = errorCode
    }

    private fun setEventType(eventType: String) {
        this.eventType = eventType
    }

    private fun setImei(imei: String) {
        this.imei = imei
    }

    private fun setImeiMd5(imeiMd5: String) {
        this.imeiMd5 = imeiMd5
    }

    private fun setModel(model: String) {
        this.model = model
    }

    private fun setMoney(money: Int?) {
        this.money = money
    }

    private fun setOaid(oaid: String?) {
        this.oaid = oaid
    }

    private fun setOaidMd5(oaidMd5: String) {
        this.oaidMd5 = oaidMd5
    }

    private fun setOsVersion(osVersion: String) {
        this.osVersion = osVersion
    }

    private fun setPkg(pkg: String) {
        this.pkg = pkg
    }

    private fun setPlanTag(planTag: String) {
        this.planTag = planTag
    }

    private fun setUa(ua: String) {
        this.ua = ua
    }
}
