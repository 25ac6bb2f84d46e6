/*
 * Plain stand-in for the ad SDK's ad request (an outside ad service, not rebuilt here).
 */
package com.bytedance.sdk.openadsdk

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot

class AdSlot private constructor(builder: Builder) {
    val codeId: String = builder.codeId
    val adCount: Int = builder.adCount
    val expressViewHeight: Float = builder.expressViewHeight

    class Builder {
        internal var codeId = ""
        internal var adCount = 1
        internal var expressViewHeight = 0f

        fun setCodeId(codeId: String) = apply { this.codeId = codeId }

        fun setAdCount(count: Int) = apply { adCount = count }

        // Placeholder ads have no image, orientation or sound: these settings change nothing.
        fun setImageAcceptedSize(width: Int, height: Int) = this

        fun setExpressViewAcceptedSize(width: Float, height: Float) = apply { expressViewHeight = height }

        fun setOrientation(orientation: Int) = this

        fun setMediationAdSlot(slot: MediationAdSlot) = this

        fun build() = AdSlot(this)
    }
}
