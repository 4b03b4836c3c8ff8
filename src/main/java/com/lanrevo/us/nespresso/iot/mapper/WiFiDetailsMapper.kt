/*
 * Translates Wi-Fi state reported by two machine SDK families, the vertuonext models and the vmini
 * models, into the app's shared IoT types, and turns error-code strings into IoTErrorMessage
 * values. Each details mapper builds an IoTWiFiDetails by passing its status to the enum mapper
 * and its IP block to the IP-configuration mapper of the same family, so the family of the input
 * decides which pair runs. All functions are pure conversions with no shared state and no required
 * call order.
 */
package com.lanrevo.us.nespresso.iot.mapper

import com.lanrevo.us.nespresso.iot.model.IoTErrorMessage
import com.lanrevo.us.nespresso.iot.model.IoTIPConfiguration
import com.lanrevo.us.nespresso.iot.model.IoTWiFiDetails
import com.lanrevo.us.nespresso.iot.model.WiFiStatus
import com.brirerex.vertuonext.machine.machine.models.IPConfiguration
import com.brirerex.vertuonext.machine.machine.models.WiFiDetails
import com.brirerex.vertuonext.sdk.models.WifiCurrentSetup
import com.brirerex.vmini.sdk.models.WifiCurrentSetting

/**
 * Copies the five address fields one to one, with no parsing, validation or defaults, so whatever
 * the SDK reports reaches IoTIPConfiguration unchanged.
 */
internal fun IPConfiguration.toIoTIPConfiguration(): IoTIPConfiguration {
    return IoTIPConfiguration(
        ipAddress = ipAddress,
        subnetMask = subnetMask,
        gateway = gateway,
        primaryDns = primaryDns,
        secondaryDns = secondaryDns,
    )
}

/**
 * Same field-for-field copy as toIoTIPConfiguration, for the vmini model; the receiver is fully
 * qualified because the imported IPConfiguration is the vertuonext one.
 */
internal fun com.brirerex.vmini.machine.machine.models.IPConfiguration.toVMiniIoTIPConfiguration(): IoTIPConfiguration {
    return IoTIPConfiguration(
        ipAddress = ipAddress,
        subnetMask = subnetMask,
        gateway = gateway,
        primaryDns = primaryDns,
        secondaryDns = secondaryDns,
    )
}

/**
 * Matching is exact and case-sensitive: null, or a variant such as "ConnectionFailed", falls
 * through to else and yields Unknown, the same value as the literal "unknown", so callers cannot
 * tell an unrecognised code from a reported unknown one.
 */
internal fun String?.toIoTErrorType(): IoTErrorMessage {
    return when (this) {
        "unknown" -> IoTErrorMessage.Unknown
        "machineNotConnected" -> IoTErrorMessage.MachineNotConnected
        "machineNotPaired" -> IoTErrorMessage.MachineNotPaired
        "unableToCreateMachine" -> IoTErrorMessage.UnableToCreateMachine
        "machineNotConnectedOrNotPaired" -> IoTErrorMessage.MachineNotConnectedOrNotPaired
        "machineNotInitialized" -> IoTErrorMessage.MachineNotInitialized
        "centralManagerFailed" -> IoTErrorMessage.CentralManagerFailed
        "connectionFailed" -> IoTErrorMessage.ConnectionFailed
        "connectionFailedError133" -> IoTErrorMessage.ConnectionFailedError133
        "connectionTimeout" -> IoTErrorMessage.ConnectionTimeout
        "disconnectionFailed" -> IoTErrorMessage.DisconnectionFailed
        "machineHasErrors" -> IoTErrorMessage.MachineHasErrors
        "commandFailed" -> IoTErrorMessage.CommandFailed
        "commandOngoing" -> IoTErrorMessage.CommandOngoing
        "machineInvalidState" -> IoTErrorMessage.MachineInvalidState
        else -> IoTErrorMessage.Unknown
    }
}

/**
 * Maps a vertuonext details record: name becomes ssid, the status and IP block go through
 * toWiFiStatus and toIoTIPConfiguration, bssid passes through as is, and exception is always null.
 */
internal fun WiFiDetails.toIoTWiFiDetails(): IoTWiFiDetails {
    return IoTWiFiDetails(
        ssid = name,
        wiFiStatus = wifiStatus.toWiFiStatus(),
        iPConfiguration = ipConfig.toIoTIPConfiguration(),
        bssid = bssid,
        exception = null
    )
}

/**
 * vmini counterpart of toIoTWiFiDetails, using toVMiniWiFiStatus and toVMiniIoTIPConfiguration;
 * exception is likewise always null.
 */
internal fun com.brirerex.vmini.machine.machine.models.WiFiDetails.toVMiniIoTWiFiDetails(): IoTWiFiDetails {
    return IoTWiFiDetails(
        ssid = name,
        wiFiStatus = wifiStatus.toVMiniWiFiStatus(),
        iPConfiguration = ipConfig.toVMiniIoTIPConfiguration(),
        bssid = bssid,
        exception = null
    )
}

/**
 * With no else branch, this when must list every SDK constant, so a new constant in
 * WifiCurrentSetting.WifiStatusEnum stops compilation until it is mapped. Three names differ:
 * IOT_ONBOARDING becomes IOT_ONBOARDING_ONGOING, SERVER_NOT_REACHABLE becomes SERVER_UNREACHABLE
 * and MARKET_NOT_SET becomes MQTT_MARKET_NOT_SET; no vmini status yields MQTT_INIT_ERROR or any
 * OTA_ value.
 */
internal fun WifiCurrentSetting.WifiStatusEnum.toVMiniWiFiStatus(): WiFiStatus {
    return when (this) {
        WifiCurrentSetting.WifiStatusEnum.UNKNOWN -> WiFiStatus.UNKNOWN
        WifiCurrentSetting.WifiStatusEnum.NOT_CONNECTED -> WiFiStatus.NOT_CONNECTED
        WifiCurrentSetting.WifiStatusEnum.CONNECTED -> WiFiStatus.CONNECTED
        WifiCurrentSetting.WifiStatusEnum.CONNECTING -> WiFiStatus.CONNECTING
        WifiCurrentSetting.WifiStatusEnum.IOT_ONBOARDING -> WiFiStatus.IOT_ONBOARDING_ONGOING
        WifiCurrentSetting.WifiStatusEnum.CONNECTION_FAILED -> WiFiStatus.CONNECTION_FAILED
        WifiCurrentSetting.WifiStatusEnum.SERVER_NOT_REACHABLE -> WiFiStatus.SERVER_UNREACHABLE
        WifiCurrentSetting.WifiStatusEnum.NOT_CONFIGURED -> WiFiStatus.NOT_CONFIGURED
        WifiCurrentSetting.WifiStatusEnum.NO_INTERNET -> WiFiStatus.NO_INTERNET
        WifiCurrentSetting.WifiStatusEnum.WRONG_PASSWORD -> WiFiStatus.WRONG_PASSWORD
        WifiCurrentSetting.WifiStatusEnum.MARKET_NOT_SET -> WiFiStatus.MQTT_MARKET_NOT_SET
    }
}

/**
 * Exhaustive like toVMiniWiFiStatus, but every constant keeps its name, so this is one-to-one and
 * the only source in this file of the MQTT_INIT_ERROR and OTA_ statuses.
 */
internal fun WifiCurrentSetup.WifiStatusEnum.toWiFiStatus(): WiFiStatus {
    return when (this) {
        WifiCurrentSetup.WifiStatusEnum.UNKNOWN -> WiFiStatus.UNKNOWN
        WifiCurrentSetup.WifiStatusEnum.NOT_CONNECTED -> WiFiStatus.NOT_CONNECTED
        WifiCurrentSetup.WifiStatusEnum.CONNECTED -> WiFiStatus.CONNECTED
        WifiCurrentSetup.WifiStatusEnum.CONNECTING -> WiFiStatus.CONNECTING
        WifiCurrentSetup.WifiStatusEnum.IOT_ONBOARDING_ONGOING -> WiFiStatus.IOT_ONBOARDING_ONGOING
        WifiCurrentSetup.WifiStatusEnum.CONNECTION_FAILED -> WiFiStatus.CONNECTION_FAILED
        WifiCurrentSetup.WifiStatusEnum.MQTT_INIT_ERROR -> WiFiStatus.MQTT_INIT_ERROR
        WifiCurrentSetup.WifiStatusEnum.SERVER_UNREACHABLE -> WiFiStatus.SERVER_UNREACHABLE
        WifiCurrentSetup.WifiStatusEnum.OTA_COMBO_FW -> WiFiStatus.OTA_COMBO_FW
        WifiCurrentSetup.WifiStatusEnum.OTA_COMBO_FW_FAILED -> WiFiStatus.OTA_COMBO_FW_FAILED
        WifiCurrentSetup.WifiStatusEnum.OTA_MAIN_FW -> WiFiStatus.OTA_MAIN_FW
        WifiCurrentSetup.WifiStatusEnum.OTA_MAIN_FW_FAILED -> WiFiStatus.OTA_MAIN_FW_FAILED
        WifiCurrentSetup.WifiStatusEnum.OTA_RECIPE_DB -> WiFiStatus.OTA_RECIPE_DB
        WifiCurrentSetup.WifiStatusEnum.OTA_RECIPE_DB_FAILED -> WiFiStatus.OTA_RECIPE_DB_FAILED
        WifiCurrentSetup.WifiStatusEnum.NO_INTERNET -> WiFiStatus.NO_INTERNET
        WifiCurrentSetup.WifiStatusEnum.NOT_CONFIGURED -> WiFiStatus.NOT_CONFIGURED
        WifiCurrentSetup.WifiStatusEnum.MQTT_MARKET_NOT_SET -> WiFiStatus.MQTT_MARKET_NOT_SET
        WifiCurrentSetup.WifiStatusEnum.WRONG_PASSWORD -> WiFiStatus.WRONG_PASSWORD
    }
}
