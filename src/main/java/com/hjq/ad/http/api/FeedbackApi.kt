/*
 * Describes a feedback request sent to the appFeedback endpoint. The caller creates one instance,
 * fills its fields through chained setters and hands it to the HTTP layer as an IRequestApi. Each
 * setter stores its argument and returns the same instance, so calls can be chained in any order.
 * Any field left unset stays null.
 */
package com.hjq.ad.http.api

import com.hjq.http.config.IRequestApi

public final class FeedbackApi : IRequestApi {
    /**
     * Returns a fixed path, so every instance targets the same endpoint whichever fields are
     * filled.
     */
    public override fun getApi(): String = "appFeedback"

    /**
     * Nothing in this class reads these fields back. The setters take only non-null strings, so a
     * null here means that setter was never called.
     */
    private var feedback: String? = null
    private var contact: String? = null
    private var model: String? = null
    private var androidId: String? = null
    private var imei: String? = null
    private var oaid: String? = null
    private var brand: String? = null
    private var osVersion: String? = null
    private var pkg: String? = null
    private var channel: String? = null
    private var appVersion: String? = null

    public fun setFeedback(feedback: String): FeedbackApi {
        this.feedback = feedback
        return this
    }

    public fun setContact(contact: String): FeedbackApi {
        this.contact = contact
        return this
    }

    public fun setModel(model: String): FeedbackApi {
        this.model = model
        return this
    }

    public fun setAndroidId(androidId: String): FeedbackApi {
        this.androidId = androidId
        return this
    }

    public fun setImei(imei: String): FeedbackApi {
        this.imei = imei
        return this
    }

    public fun setOaid(oaid: String): FeedbackApi {
        this.oaid = oaid
        return this
    }

    public fun setBrand(brand: String): FeedbackApi {
        this.brand = brand
        return this
    }

    public fun setOsVersion(osVersion: String): FeedbackApi {
        this.osVersion = osVersion
        return this
    }

    public fun setPkg(pkg: String): FeedbackApi {
        this.pkg = pkg
        return this
    }

    public fun setChannel(channel: String): FeedbackApi {
        this.channel = channel
        return this
    }

    public fun setAppVersion(appVersion: String): FeedbackApi {
        this.appVersion = appVersion
        return this
    }
}
