/*
 * Plain stand-in for the ad SDK's mediation types (an outside ad service, not rebuilt here).
 */
package com.bytedance.sdk.openadsdk.mediation.ad

import android.view.View

class MediationAdSlot private constructor(val muted: Boolean, val volume: Float, val extras: Map<String, Any>) {
    class Builder {
        private var muted = false
        private var volume = 1f
        private val extras = mutableMapOf<String, Any>()

        fun setMuted(muted: Boolean) = apply { this.muted = muted }

        fun setVolume(volume: Float) = apply { this.volume = volume }

        fun setExtraObject(key: String, value: Any) = apply { extras[key] = value }

        fun build() = MediationAdSlot(muted, volume, extras)
    }
}

/** The eCPM an ad was shown at, and the network that filled it. */
class MediationAdEcpmInfo(val sdkName: String, val ecpm: String)

class MediationAdManager internal constructor(val isExpress: Boolean, ecpm: String) {
    var isReady = true
        internal set
    val showEcpm = MediationAdEcpmInfo("standin", ecpm)

    fun destroy() {
        isReady = false
    }
}

interface MediationExpressRenderListener {
    fun onAdClick()

    fun onAdShow()

    fun onRenderFail(view: View?, msg: String?, code: Int)

    fun onRenderSuccess(view: View?, width: Float, height: Float, isExpress: Boolean)
}
