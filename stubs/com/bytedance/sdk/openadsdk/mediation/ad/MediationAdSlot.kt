/*
 * Plain stand-in for the ad SDK's mediation types (an outside ad service, not rebuilt here).
 */
package com.bytedance.sdk.openadsdk.mediation.ad

import android.view.View

/** Sound and network extras of a request; placeholder ads have neither, so nothing is kept. */
class MediationAdSlot private constructor() {
    class Builder {
        fun setMuted(muted: Boolean) = this

        fun setVolume(volume: Float) = this

        fun setExtraObject(key: String, value: Any) = this

        fun build() = MediationAdSlot()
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
