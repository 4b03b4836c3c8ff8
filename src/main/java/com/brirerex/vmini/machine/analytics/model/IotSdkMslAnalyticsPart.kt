/*
 * Wraps a message body together with brand and machine identifiers for analytics. Init builds the
 * map once, and toJSONObject returns it with the body nested unchanged under "M".
 */
package com.brirerex.vmini.machine.analytics.model

import com.lanrevo.mse.iot.coord.telemetry.AnalyticsPart

import java.util.HashMap

data class IotSdkMslAnalyticsPart(
    override val brandId: Int,
    override val machineId: String,
    private val messageBody: Map<String, Any>
) : AnalyticsPart {

    private val jsonMap = HashMap<String, Any>()

    init {
        populateMap()
    }

    private fun populateMap() {
        jsonMap["B"] = brandId
        jsonMap["MID"] = machineId
        jsonMap["M"] = messageBody
    }

    override fun toJSONObject(): Map<String, Any> {
        return jsonMap
    }

    companion object
}
