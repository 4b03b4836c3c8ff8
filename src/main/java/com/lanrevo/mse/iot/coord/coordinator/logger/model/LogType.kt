/*
 * Severity of a log entry; INFO and ERROR map to Timber's i and e.
 */
package com.lanrevo.mse.iot.coord.coordinator.logger.model

enum class LogType {
    INFO,
    ERROR
}
