/*
 * Turns one deployment-step record into a short-keyed telemetry map; init fills the map once from
 * the constructor values, and toJSONObject returns that same map.
 */
package com.brirerex.vmini.machine.analytics.model

import com.lanrevo.mse.iot.coord.telemetry.TelemetryPart

import java.util.HashMap

data class AnalyticsAsset(
    val deployType: String,
    val timestamp: Long,
    val state: State,
    val exitCode: ExitCode,
    val stored: Boolean
) : TelemetryPart {

    private val jsonMap = HashMap<String, Any>()

    init {
        populateMap()
    }

    private fun populateMap() {
        jsonMap["DT"] = deployType
        jsonMap["TS"] = timestamp
        // The enums are stored as primitives, for example DOWNLOAD as "download" and OK as 0.
        jsonMap["ST"] = state.type
        jsonMap["EC"] = exitCode.code
        jsonMap["SR"] = stored
    }

    override fun toJSONObject(): Map<String, Any> {
        return jsonMap
    }

    companion object
}
