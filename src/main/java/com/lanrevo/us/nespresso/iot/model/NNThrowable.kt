/*
 * Carries a machine failure as a Throwable with typed details, and the message given becomes the
 * Throwable message.
 */
package com.lanrevo.us.nespresso.iot.model

/**
 * The error a machine data source throws. errorType names the error (also read as name),
 * errorCode is the code shown to the user (read as iotErrorCode) and errorMessage the machine
 * library's error; description falls back from the message to those.
 */
class NNThrowable(
    val errorType: String? = null,
    errorCode: IoTErrorCode? = null,
    message: String? = null,
    val errorMessage: IoTErrorMessage? = null
) : Throwable(message) {
    /**
     * errorCode is a constructor parameter only and is read through this property.
     */
    val iotErrorCode: IoTErrorCode? = errorCode

    val name: String?
        get() = errorType

    /**
     * Example: null errorType with CommandFailed gives "CommandFailed"; with both null the result
     * is null.
     */
    val description: String?
        get() = errorType ?: errorMessage?.name
}
