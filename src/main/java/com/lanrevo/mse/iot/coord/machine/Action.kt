/*
 * Keeps its two constructor values as read-only properties under other names.
 */
package com.lanrevo.mse.iot.coord.machine

/**
 * Something a machine did; a successful action is reported to the telemetry libraries.
 */
class Action(name: String, successful: Boolean) {
    val actionName: String = name
    val shouldSendTelemetry: Boolean = successful
}
