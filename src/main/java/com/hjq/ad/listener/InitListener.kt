/*
 * Callback for the two outcomes of the init request; both methods are required.
 */
package com.hjq.ad.listener

/**
 * 初始化接口结果
 */
interface InitListener {
    fun onInitSucceeded()

    fun onInitFailed()
}
