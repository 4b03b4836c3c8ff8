/*
 * Packs an analytics part into a three-element list: first the part serialized with
 * TelemetryProtocol.v4, then a header map with protocol 2 and the analytics message type, then a
 * one-entry map holding the market. The header and market maps are built anew on each call, and
 * the helpers keep no state.
 */
package com.lanrevo.mse.iot.core.utils.data.impl

import com.lanrevo.mse.iot.commons.models.MessageType
import com.lanrevo.mse.iot.coord.telemetry.AnalyticsPart
import com.lanrevo.mse.iot.coord.telemetry.TelemetryProtocol
import com.lanrevo.mse.iot.core.utils.data.AnalyticsMessageDataGenerator

class AnalyticsMessageDataGeneratorImpl : AnalyticsMessageDataGenerator {
    companion object {
        private const val MK_KEY = "MK"
        private const val PROTOCOL = "P"
        private const val TYPE = "T"
    }

    fun buildMarketMap(market: String): Map<String, Any> {
        return hashMapOf( Pair(MK_KEY, market))
    }

    fun buildHeaderMap(): Map<String, Any> {
        val headerMap = HashMap<String, Any>()

        // The header protocol is always 2, separate from the v4 protocol used to serialize the
        // data map.
        headerMap[PROTOCOL] = 2

        headerMap[TYPE] = MessageType.ANALYTICS.type

        return headerMap
    }

    override fun generateArrayOfMaps(
        analyticsPart: AnalyticsPart,
        market: String
    ): List<Map<String, Any>> {
        val dataMap = analyticsPart.toJSONObject(TelemetryProtocol.v4)

        val headerMap = buildHeaderMap()

        val marketMap = buildMarketMap(market)

        val dataList = ArrayList<Map<String, Any>>()

        // Elements are found by position, so this order must be kept: index 0 is data, 1 is header
        // and 2 is market.
        dataList.add(dataMap)
        dataList.add(headerMap)
        dataList.add(marketMap)

        return dataList
    }
}
