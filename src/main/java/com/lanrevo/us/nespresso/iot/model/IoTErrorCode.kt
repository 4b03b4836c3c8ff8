/*
 * Defines a fixed set of connection error codes, and each value carries its numeric code as text
 * in code.
 */
package com.lanrevo.us.nespresso.iot.model

/**
 * Error codes of the machine connection, shown and tracked as their code text.
 */
enum class IoTErrorCode(val code: String) {
    ERROR_1301("1301"),
    ERROR_1304("1304"),
    ERROR_1305("1305"),
    ERROR_177016("177016")
}
