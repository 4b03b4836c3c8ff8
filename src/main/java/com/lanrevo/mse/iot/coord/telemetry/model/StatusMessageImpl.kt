/*
 * Plain data holder, with equality and copy from the data class.
 */
package com.lanrevo.mse.iot.coord.telemetry.model

import com.lanrevo.mse.iot.coord.telemetry.AnalyticsPart
import com.lanrevo.mse.iot.coord.telemetry.StatusMessage

data class StatusMessageImpl(override val market: String, override val analyticsPart: AnalyticsPart) : StatusMessage
