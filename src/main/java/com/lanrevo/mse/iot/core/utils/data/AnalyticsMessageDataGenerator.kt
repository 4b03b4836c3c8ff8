/*
 * Defines the contract for turning an analytics part and a market string into a list of maps.
 */
package com.lanrevo.mse.iot.core.utils.data

import com.lanrevo.mse.iot.coord.telemetry.AnalyticsPart

interface AnalyticsMessageDataGenerator {

    fun generateArrayOfMaps(analyticsPart: AnalyticsPart, market: String): List<Map<String, Any>>
}
