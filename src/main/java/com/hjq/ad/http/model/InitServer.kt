/*
 * Supplies the request host by reading the server_host string resource on every call.
 */
package com.hjq.ad.http.model

import com.blankj.utilcode.util.Utils
import com.hjq.ad.R
import com.hjq.http.config.IRequestServer

/**
 * 服务器配置，地址来自资源 server_host
 */
class InitServer : IRequestServer {
    override fun getHost(): String = Utils.getApp().getString(R.string.server_host)
}
