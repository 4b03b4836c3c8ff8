package com.lanrevo.us.nespresso.iot.model

/**
 * A machine's versions and Bluetooth address as the machine reports them; a family leaves null
 * what it does not report.
 */
data class IoTMachineFirmwareInfo(
    val hardwareVersion: String? = null,
    val bootloaderVersion: String? = null,
    val firmwareVersion: String? = null,
    val recipeDatabaseVersion: String? = null,
    val connectivityFirmwareVersion: String? = null,
    val deviceAddress: String? = null
)
