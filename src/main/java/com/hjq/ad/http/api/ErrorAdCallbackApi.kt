/*
 * Collects a smaller error report than AdCallbackApi as the fields of an IRequestApi object:
 * device, app and channel identifiers, the event type and an optional error code. It carries no
 * MD5 values, IMEI, eCPM, plan tag or ad flag. setData fills every field on each call and returns
 * the same instance, so it must run before the object is sent.
 */
package com.hjq.ad.http.api

import ad.common.AdConfig
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.hjq.ad.utils.DeviceSUtils
import com.hjq.http.config.IRequestApi

class ErrorAdCallbackApi : IRequestApi {

    private var ver //APP版本
            : String? = null
    private var pkg //包名
            : String? = null
    private var eventType //事件类型
            : String? = null
    private var mediaTag //渠道编号
            : String? = null
    private var oaid //系统OID
            : String? = null
    private var androidId //系统AndroidID
            : String? = null
    private var brand //手机品牌
            : String? = null
    private var model: String? = null
    private var osVersion //手机系统版本号
            : String? = null
    /**
     * Stays 0 unless setData receives a non-null code.
     */
    private var errorCode //错误代码
            : Int? = 0

    /**
     * Device and app values are read again on every call; errorCode is left unchanged when the
     * argument is null, so a reused instance keeps the previous code.
     */
    fun setData(eventType: String,  errorCode: Int?): ErrorAdCallbackApi {
        LogUtils.dTag("ErrorAdCallbackApi", "eventType:$eventType")
        setOaid(DeviceSUtils.getOAID())
        setPkg(AppUtils.getAppPackageName())
        setChannel(AdConfig.channel)
        setAndroidId(DeviceSUtils.getAId())
        setBrand(DeviceSUtils.getDeviceBrand())
        setModel(DeviceUtils.getModel())
        setOsVersion(DeviceUtils.getSDKVersionName())
        setAppVer(AppUtils.getAppVersionName())
        setEventType(eventType)
        if (errorCode != null) setErrorCode(errorCode)
        return this
    }

    /**
     * Returns an empty string as the api path.
     */
    override fun getApi(): String = ""

    private fun setAndroidId(androidId: String) {
        this.androidId = androidId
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

    private fun setModel(model: String) {
        this.model = model
    }

    private fun setOaid(oaid: String?) {
        this.oaid = oaid
    }

    private fun setOsVersion(osVersion: String) {
        this.osVersion = osVersion
    }

    private fun setPkg(pkg: String) {
        this.pkg = pkg
    }


}
