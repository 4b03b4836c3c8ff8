/*
 * Holds one analytics record for an asset deployment step and exposes it as a telemetry map keyed
 * DT, TS, ST, EC and SR.
 */
package com.lanrevo.mse.iot.msl.mock.analytics.model

import com.lanrevo.mse.iot.coord.telemetry.TelemetryPart

data class AnalyticsAsset(
	val deployType: String, val timestamp: Long, val state: State, val exitCode: ExitCode, val stored: Boolean
) : TelemetryPart {
	/**
	 * Filled once in init; toJSONObject returns this same mutable map, so changes made by a caller
	 * appear in later calls.
	 */
	val jsonFields: MutableMap<String, Any> = HashMap()

	init {
		fillJsonFields()
	}

	private fun fillJsonFields() {
		jsonFields[DT] = deployType
		jsonFields[TS] = timestamp
		jsonFields[ST] = state.type
		jsonFields[EC] = exitCode.code
		jsonFields[SR] = stored
	}

	override fun toJSONObject(): Map<String, Any> = jsonFields

	companion object {
		private const val EC = "EC"
		private const val ST = "ST"
		private const val TS = "TS"
		private const val DT = "DT"
		private const val SR = "SR"
	}
}
