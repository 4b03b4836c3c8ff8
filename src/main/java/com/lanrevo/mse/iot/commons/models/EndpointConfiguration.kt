package com.lanrevo.mse.iot.commons.models

/**
 * One data hub endpoint, chosen by the machine's key id: its URL and access key pair.
 */
data class EndpointConfiguration(
    val keyId: String,
    val url: String,
    val accessKeyId: String,
    val accessKeySecret: String,
)
