/*
 * Assembles the FOTA message data as three maps in a fixed order: machine data, a
 * check-for-updates request and market data. Each builder creates a new HashMap, so repeated calls
 * share no mutable state. The machine map nests the nonce data under M, and the check-for-updates
 * map nests its parameters under the same M key.
 */
package com.lanrevo.mse.iot.fota.utils.data.impl

import com.lanrevo.mse.iot.commons.models.MessageType
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.model.NonceObject
import com.lanrevo.mse.iot.fota.utils.data.FotaMessageDataGenerator

class FotaMessageDataGeneratorImpl : FotaMessageDataGenerator {
	override fun generateArrayOfMaps(
		machine: Machine,
		nonceObject: NonceObject,
		market: String
	): List<Map<String, Any>> = ArrayList<Map<String, Any>>().apply {
		// List position identifies each part: index 0 is machine data, 1 the update check and 2
		// the market.
		add(buildMachineData(machine, nonceObject))
		add(buildCheckForUpdatesData())
		add(buildMarketData(market))
	}

	fun buildMarketData(market: String): Map<String, Any> {
		val marketData = HashMap<String, Any>()

		marketData[MK] = market

		return marketData
	}

	fun buildCheckForUpdatesData(): Map<String, Any> {
		val params = HashMap<String, Any>()

		// DM is always sent as 0, with no input that changes it.
		params[DM] = 0

		val checkForUpdatesData = HashMap<String, Any>()

		checkForUpdatesData[T] = MessageType.CHECK_FOR_UPDATES.type
		checkForUpdatesData[M] = params

		return checkForUpdatesData
	}

	fun buildMachineData(machine: Machine, nonceObject: NonceObject): Map<String, Any> {
		val nonceData = HashMap<String, Any>()

		nonceData[FOTA_JSON_KEY_NONCE] = nonceObject.nonce

		// The feature version is only sent for protocols above 3
		if(nonceObject.protocol > 3) {
			// For example, protocol 4 gives a nonce map with N and FV, while protocol 3 gives N
			// only.
			nonceData[FV] = nonceObject.featureVersion
		}

		val machineData = HashMap<String, Any>()

		machineData[P] = nonceObject.protocol
		machineData[B] = machine.brandId
		machineData[MID] = machine.serialNumber
		machineData[M] = nonceData

		return machineData
	}

	companion object {
		private const val DM = "DM"
		private const val FV = "FV"
		private const val MK = "MK"
		private const val T = "T"
		private const val M = "M"
		private const val P = "P"
		private const val B = "B"
		private const val MID = "MID"
		private const val FOTA_JSON_KEY_NONCE = "N"
	}
}
