/*
 * Wraps a failure message in a plain Exception subclass with no extra state.
 */
package com.lanrevo.mse.iot.msl.mock.utils.error

class IotSdkMSLException(message: String):Exception(message)
