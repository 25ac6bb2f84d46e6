/*
 * Holds a response's code and message; subclasses inherit the checks, and any code other than 200
 * or 1001 counts as neither success nor token failure.
 */
package com.hjq.ad.http.model

/**
 * 统一接口结果：code 200 为成功，1001 为登录失效
 */
open class HttpData {
    private val code: Int = 0
    private val msg: String? = null

    fun getMessage(): String? = msg

    fun isRequestSucceed(): Boolean = code == 200

    fun isTokenFailure(): Boolean = code == 1001
}
