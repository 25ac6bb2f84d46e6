/*
 * Replacement for the com.hjq.http client (not served by any registry): its one configuration,
 * made with with(client) … into().
 */
package com.hjq.http

import com.hjq.http.config.IRequestHandler
import com.hjq.http.config.IRequestInterceptor
import com.hjq.http.config.IRequestServer
import okhttp3.OkHttpClient

class EasyConfig private constructor(val client: OkHttpClient) {
    private var logEnabled = false
    var server: IRequestServer? = null
        private set
    var handler: IRequestHandler? = null
        private set
    var interceptor: IRequestInterceptor? = null
        private set
    var retryCount = 0
        private set

    fun setLogEnabled(enabled: Boolean) = apply { logEnabled = enabled }

    fun isLogEnabled() = logEnabled

    fun setServer(server: IRequestServer) = apply { this.server = server }

    fun setHandler(handler: IRequestHandler) = apply { this.handler = handler }

    fun setRetryCount(count: Int) = apply { retryCount = count }

    fun setInterceptor(interceptor: IRequestInterceptor) = apply { this.interceptor = interceptor }

    /**
     * into() checks nothing here, so a missing server or handler only shows when a request is
     * sent, unlike EasyHttp, which rejects them in into().
     */
    fun into() {
        instance = this
    }

    companion object {
        @Volatile
        private var instance: EasyConfig? = null

        fun with(client: OkHttpClient) = EasyConfig(client)

        internal fun current(): EasyConfig? = instance

        fun getInstance(): EasyConfig =
            instance ?: throw IllegalStateException("EasyConfig has not been set up with into()")
    }
}
