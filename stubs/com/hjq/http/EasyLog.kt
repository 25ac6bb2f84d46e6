/*
 * Replacement for the com.hjq.http client (not served by any registry): its log, on while
 * EasyConfig's log switch is on.
 */
package com.hjq.http

import android.util.Log

object EasyLog {
    private const val TAG = "EasyHttp"

    fun print(text: String) {
        if (EasyConfig.current()?.isLogEnabled() == true) {
            Log.d(TAG, text)
        }
    }

    fun json(text: String) {
        print(text)
    }
}
