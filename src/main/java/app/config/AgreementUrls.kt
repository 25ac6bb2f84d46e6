/*
 * Returns the agreement and privacy URLs, the channel, the app ID and the ad slot IDs as fixed
 * strings, so every call returns the same value.
 */
package app.config

/**
 * 协议地址、渠道与广告位配置
 */
object AgreementUrls {
    fun getUserAgreementUrl(): String = "https://example.com/agreement"

    fun getPrivacyPolicyUrl(): String = "https://example.com/privacy"

    fun getChannel(): String = "official"

    fun getAppId(): String = "5000001"

    fun getSplashId(): String = "800000001"

    fun getHotSplashId(): String = "800000002"

    fun getInterId(): String = "800000003"

    fun nativeAdId(): String = "800000004"
}
