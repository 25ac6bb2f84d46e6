/*
 * Plain stand-in for the analytics SDK's OAID lookup (a device-id service, not rebuilt here). This
 * host has no OAID provider, so the listener always hears an empty id, as on a device without one.
 */
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    fun interface OnGetOaidListener {
        fun onGetOaid(oaid: String?)
    }

    @JvmStatic
    fun getOaid(context: Context, listener: OnGetOaidListener) {
        listener.onGetOaid("")
    }
}
