/*
 * Replacement for the com.hjq.http client (not served by any registry): the result listener,
 * called on the main thread.
 */
package com.hjq.http.listener

interface OnHttpListener<T> {
    fun onSucceed(result: T?)

    fun onFail(e: Exception?)
}
