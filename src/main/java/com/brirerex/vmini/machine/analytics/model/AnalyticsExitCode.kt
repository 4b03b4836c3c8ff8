/*
 * Wraps a single exit code for telemetry: init stores its numeric code under "EC", and
 * toJSONObject returns that one-entry map, for example {EC=-201} for DOWNLOAD_TIMEOUT.
 */
package com.brirerex.vmini.machine.analytics.model

import com.lanrevo.mse.iot.coord.telemetry.TelemetryPart

import java.util.HashMap

data class AnalyticsExitCode(
    val exitCode: ExitCode
) : TelemetryPart {

    private val jsonMap = HashMap<String, Any>()

    init {
        populateMap()
    }

    private fun populateMap() {
        jsonMap["EC"] = exitCode.code
    }

    override fun toJSONObject(): Map<String, Any> {
        return jsonMap
    }

    companion object
}
