/*
 * Each read of gatewayId opens the preferences. The first read stores a new UUID with apply, which
 * updates the in-memory preferences at once and writes to disk in the background. Later reads
 * return the stored value.
 */
package com.lanrevo.mse.iot.commons.internal.utils.gatewayid.generator

import android.content.Context
import java.util.UUID

/**
 * The gateway (this app installation) id: a random UUID made once and kept in the app's
 * preferences.
 */
class GateWayIdGenerator(private val context: Context) {

    val gatewayId: String
        get() {
            val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            return preferences.getString(KEY, null) ?: UUID.randomUUID().toString().also {
                preferences.edit().putString(KEY, it).apply()
            }
        }

    companion object {
        private const val PREFERENCES = "iot_sdk_hub"
        private const val KEY = "gateway_id"
    }
}
