/*
 * Carries a machine's two error rates, read from a map under "Error Ratio" and "Logs Error Ratio",
 * each defaulting to 0.
 */
package com.lanrevo.mse.iot.msl.mock.machine.actions.model

class ErrorRateOptions(
    var errorRate: Int = 0,
    var errorLogsRate: Int = 0
) {
    constructor(params: Map<String, *>) : this(
        errorRate = params["Error Ratio"] as Int? ?: 0,
        errorLogsRate = params["Logs Error Ratio"] as Int? ?: 0
    )

    companion object
}
