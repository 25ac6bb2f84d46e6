/*
 * Callbacks for loading and showing a splash ad; only onAdError and onAdClose must be implemented.
 */
package app.ad.callback

import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd

/**
 * 开屏广告加载与展示回调
 */
interface SplashCallback {
    fun onAdLoaded(ad: CSJSplashAd) {}

    fun onAdError(error: CSJAdError?)

    fun onAdShow(ad: CSJSplashAd) {}

    fun onAdClose()
}
