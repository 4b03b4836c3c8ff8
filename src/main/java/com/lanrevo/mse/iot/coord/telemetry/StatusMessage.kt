/*
 * An analytics part together with the market it is sent for.
 */
package com.lanrevo.mse.iot.coord.telemetry

interface StatusMessage {
    val analyticsPart: AnalyticsPart
    val market: String
}
