/*
 * Wraps an exit code as a telemetry part whose map holds only the code under EC, filled once at
 * construction.
 */
package com.lanrevo.mse.iot.msl.mock.analytics.model

import com.lanrevo.mse.iot.coord.telemetry.TelemetryPart

data class AnalyticsExitCode(val exitCode: ExitCode) : TelemetryPart {
	val jsonFields: MutableMap<String, Any> = HashMap()

	init {
		fillJsonFields()
	}

	private fun fillJsonFields() {
		jsonFields[EC] = exitCode.code
	}

	override fun toJSONObject(): Map<String, Any> = jsonFields

	companion object {
		private const val EC = "EC"
	}
}
