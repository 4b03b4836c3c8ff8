package com.lanrevo.us.nespresso.iot.model

/**
 * IPv4 set-up as dotted text: address, subnet mask, gateway and the two DNS servers.
 */
data class IoTIPConfiguration(
    val ipAddress: String,
    val subnetMask: String,
    val gateway: String,
    val primaryDns: String,
    val secondaryDns: String
)
