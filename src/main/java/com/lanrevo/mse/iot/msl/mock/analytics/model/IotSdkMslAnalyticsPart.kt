/*
 * Builds an analytics part that carries the brand id, machine id and message body map under the
 * keys B, MID and M.
 */
package com.lanrevo.mse.iot.msl.mock.analytics.model

import com.lanrevo.mse.iot.coord.telemetry.AnalyticsPart

data class IotSdkMslAnalyticsPart(override val brandId: Int, override val machineId: String, val messageBody: Map<String, Any>): AnalyticsPart {
	val jsonFields: MutableMap<String, Any> = HashMap()

	init {
		fillJsonFields()
	}

	/**
	 * This method is public, so calling it again only rewrites the same three keys with unchanged
	 * values.
	 */
	fun fillJsonFields() {
		jsonFields[B] = brandId
		jsonFields[MID] = machineId
		jsonFields[M] = messageBody
	}

	override fun toJSONObject(): Map<String, Any> = jsonFields

	companion object {
		private const val B = "B"
		private const val MID = "MID"
		private const val M = "M"
	}
}
