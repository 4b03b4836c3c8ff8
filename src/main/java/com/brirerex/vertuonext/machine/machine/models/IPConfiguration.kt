/*
 * Plain holder for the five IP strings from which a Wi-Fi setup is built.
 */
package com.brirerex.vertuonext.machine.machine.models

data class IPConfiguration(
    val ipAddress: String,
    val subnetMask: String,
    val gateway: String,
    val primaryDns: String,
    val secondaryDns: String,
)
