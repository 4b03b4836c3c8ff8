/*
 * One log entry; timestamp holds epoch milliseconds set by sendLog.
 */
package com.lanrevo.mse.iot.coord.coordinator.logger.model

data class CoordinatorLog(
    val timestamp: Long,
    val packageName:String,
    val logType: LogType,
    val description: String
)
