/*
 * Plain stand-in for the OAID helper around the MSA device-id SDK (a device-id service that no
 * registry serves, not rebuilt here). This host has no such provider, so the ids it reports are
 * empty, as on a device without one.
 */
package com.hjq.ad

import android.content.Context

class OaidHelper(private val updater: AppIdsUpdater) {
    interface AppIdsUpdater {
        fun onIdsValid(ids: String?)
    }

    fun getDeviceIds(context: Context, isGetOAID: Boolean, isGetVAID: Boolean, isGetAAID: Boolean) {
        updater.onIdsValid("")
    }
}
