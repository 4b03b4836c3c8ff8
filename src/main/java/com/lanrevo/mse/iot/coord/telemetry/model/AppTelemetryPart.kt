/*
 * Builds its map once, at construction, and returns that same map for every protocol.
 */
package com.lanrevo.mse.iot.coord.telemetry.model

import android.content.Context
import com.lanrevo.mse.iot.coord.telemetry.TelemetryPart

/**
 * The app's section of a telemetry message: the market and the app's package and version.
 */
class AppTelemetryPart(val market: String, context: Context) : TelemetryPart {

    private val jsonMap: Map<String, Any> = HashMap<String, Any>().apply {
        put("MK", market)
        put("APP", context.packageName)
        // A failed lookup and a null version name both give an empty "APPV", so the key is always
        // present.
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        put("APPV", version ?: "")
    }

    override fun toJSONObject(): Map<String, Any> = jsonMap
}
