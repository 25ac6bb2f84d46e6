/*
 * Plain stand-in for the ad SDK (an outside ad service, not rebuilt here): init with an app id,
 * and an ad manager whose TTAdNative "loads" placeholder ads. Nothing is fetched from a network.
 */
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.os.Handler
import android.os.Looper

object TTAdSdk {
    @Volatile
    private var ready = false
    internal val main = Handler(Looper.getMainLooper())

    interface InitCallback {
        fun success()

        fun fail(code: Int, msg: String?)
    }

    class TTAdManager internal constructor() {
        fun createAdNative(context: Context): TTAdNative = StandInAdNative(context)
    }

    /** Inits with the app id; an empty id fails. The callback comes on the main thread. */
    fun init(context: Context, appId: String, callback: InitCallback) {
        main.post {
            if (appId.isEmpty()) {
                callback.fail(ERROR_EMPTY_ID, "app id is empty")
            } else {
                ready = true
                callback.success()
            }
        }
    }

    fun isSdkReady(): Boolean = ready

    fun getAdManager() = TTAdManager()

    internal const val ERROR_EMPTY_ID = 40004
    internal const val ERROR_NOT_READY = 40005
}
