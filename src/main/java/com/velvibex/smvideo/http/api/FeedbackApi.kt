/*
 * Describes one feedback request for the com.hjq.http client: getApi gives the endpoint path, and
 * the fields hold the values to send. A caller creates the object, chains the setters it needs and
 * passes it to the client. Nothing checks that any field is set.
 */
package com.velvibex.smvideo.http.api

import com.hjq.http.config.IRequestApi

class FeedbackApi : IRequestApi {
    /**
     * Every field starts as null and stays null unless its setter is called.
     */
    private var feedback: String? = null

    private var contact: String? = null

    private var channel: String? = null

    private var pkg: String? = null

    private var brand: String? = null

    private var model: String? = null

    private var appVersion: String? = null

    private var osVersion: String? = null

    private var imei: String? = null

    private var androidId: String? = null

    private var oaid: String? = null

    /**
     * Relative path of the feedback endpoint.
     */
    override fun getApi(): String {
        return "appFeedback"
    }

    /**
     * Each setter stores its argument and returns the same object, so calls can be chained in any
     * order, and a second call to the same setter replaces the earlier value.
     */
    fun setFeedback(feedback: String): FeedbackApi {
        this.feedback = feedback
        return this
    }

    fun setContact(contact: String): FeedbackApi {
        this.contact = contact
        return this
    }

    fun setChannel(channel: String): FeedbackApi {
        this.channel = channel
        return this
    }

    fun setPkg(pkg: String): FeedbackApi {
        this.pkg = pkg
        return this
    }

    fun setBrand(brand: String): FeedbackApi {
        this.brand = brand
        return this
    }

    fun setModel(model: String): FeedbackApi {
        this.model = model
        return this
    }

    fun setAppVersion(appVersion: String): FeedbackApi {
        this.appVersion = appVersion
        return this
    }

    fun setOsVersion(osVersion: String): FeedbackApi {
        this.osVersion = osVersion
        return this
    }

    fun setImei(imei: String): FeedbackApi {
        this.imei = imei
        return this
    }

    fun setAndroidId(androidId: String): FeedbackApi {
        this.androidId = androidId
        return this
    }

    fun setOaid(oaid: String): FeedbackApi {
        this.oaid = oaid
        return this
    }
}
