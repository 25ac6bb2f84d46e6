/*
 * Provides device identifiers: setOAID caches the OAID in the default shared preferences, the
 * Android ID and the brand are read live, and each *_MD5 method hashes its source.
 */
package com.hjq.ad.utils

import android.os.Build
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.SPUtils

/**
 * 设备标识
 */
object DeviceSUtils {

    fun getOAID(): String = SPUtils.getInstance().getString("SP_OAID", "")

    fun setOAID(oaid: String?) {
        // Null is stored as empty, so getOAID returns empty until a real value is set.
        SPUtils.getInstance().put("SP_OAID", oaid ?: "")
    }

    fun getOAID_MD5(): String = md5(getOAID())

    fun getAId(): String = DeviceUtils.getAndroidID()

    fun getAId_MD5(): String = md5(getAId())

    fun getDeviceBrand(): String = Build.BRAND ?: ""

    /**
     * Android 10 起应用无法读取 IMEI
     */
    fun getIMEI(): String = ""

    fun getIMEI_MD5(): String = md5(getIMEI())

    /**
     * Empty input stays empty instead of being hashed, so getIMEI_MD5 always returns empty; other
     * input gives lowercase hex.
     */
    private fun md5(text: String): String =
        if (text.isEmpty()) "" else EncryptUtils.encryptMD5ToString(text).lowercase()
}
