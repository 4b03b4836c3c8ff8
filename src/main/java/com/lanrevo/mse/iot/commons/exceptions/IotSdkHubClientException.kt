/*
 * Carries a string error code, such as a HubExitCode code, beside the message.
 */
package com.lanrevo.mse.iot.commons.exceptions

class IotSdkHubClientException(message: String, val code: String) : Exception(message)
