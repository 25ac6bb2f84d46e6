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
        private var imageWidth = 0
        private var imageHeight = 0
        private var orientation = 1
        private var mediationAdSlot: MediationAdSlot? = null

        fun setCodeId(codeId: String) = apply { this.codeId = codeId }

        fun setAdCount(count: Int) = apply { adCount = count }

        fun setImageAcceptedSize(width: Int, height: Int) = apply { imageWidth = width; imageHeight = height }

        fun setExpressViewAcceptedSize(width: Float, height: Float) = apply { expressViewHeight = height }

        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }

        fun setMediationAdSlot(slot: MediationAdSlot) = apply { mediationAdSlot = slot }

        fun build() = AdSlot(this)
    }
}
