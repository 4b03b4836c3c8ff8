package com.lanrevo.us.nespresso.iot.model

/**
 * A machine found by a scan or held as paired. The name is the Bluetooth name the machine
 * advertises; id and brandId both carry the machine library's brand id, and macAddress its
 * Bluetooth address.
 */
data class IoTMachine(
    val id: Int? = null,
    val brandId: Int? = null,
    val name: String,
    val serialNumber: String,
    val type: String,
    val macAddress: String? = null,
    val rssi: Int? = null
)
