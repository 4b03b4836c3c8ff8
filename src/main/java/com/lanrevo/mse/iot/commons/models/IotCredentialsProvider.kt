/*
 * Returns the same credentials on every call, and refresh does nothing, so new keys need a new
 * provider.
 */
package com.lanrevo.mse.iot.commons.models

import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.AWSCredentialsProvider

/**
 * Hands the MQTT manager the fixed key pair of an endpoint.
 */
class IotCredentialsProvider(private val credentials: AWSCredentials) : AWSCredentialsProvider {
    override fun getCredentials(): AWSCredentials = credentials

    override fun refresh() {}
}
