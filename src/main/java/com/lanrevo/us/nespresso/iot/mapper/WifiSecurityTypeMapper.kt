/*
 * Converts Wi-Fi security types between enums: each SDK's scan-result enum into the app's
 * WifiSecurityType, and WifiSecurityType back and forth with IoTWiFiSecurity. The SDK mappers end
 * in else, so null or any unlisted constant becomes UNKNOWN, while the two IoT mappers list null
 * and every constant with no else, so adding a constant to either enum breaks compilation until it
 * is mapped.
 */
package com.lanrevo.us.nespresso.iot.mapper

import com.lanrevo.us.nespresso.iot.model.IoTWiFiSecurity
import com.lanrevo.us.nespresso.iot.model.WifiSecurityType
import com.brirerex.vertuonext.sdk.models.CWifiScanResult
import com.brirerex.vmini.sdk.models.WifiScanSSIDSelected

internal fun CWifiScanResult.WifiSecurityTypeEnum?.toWifiSecurityType(): WifiSecurityType {
    return when (this) {
        CWifiScanResult.WifiSecurityTypeEnum.UNKNOWN -> WifiSecurityType.UNKNOWN
        CWifiScanResult.WifiSecurityTypeEnum.SCAN_END -> WifiSecurityType.SCAN_END
        CWifiScanResult.WifiSecurityTypeEnum.WPA -> WifiSecurityType.WPA
        CWifiScanResult.WifiSecurityTypeEnum.WPA2 -> WifiSecurityType.WPA2
        CWifiScanResult.WifiSecurityTypeEnum.WEP -> WifiSecurityType.WEP
        CWifiScanResult.WifiSecurityTypeEnum.OPEN -> WifiSecurityType.OPEN
        CWifiScanResult.WifiSecurityTypeEnum.WPA3_PSK -> WifiSecurityType.WPA3_PSK
        CWifiScanResult.WifiSecurityTypeEnum.WPA2_WPA3_PSK -> WifiSecurityType.WPA2_WPA3_PSK
        CWifiScanResult.WifiSecurityTypeEnum.WPA2_ENTERPRISE -> WifiSecurityType.WPA2_ENTERPRISE
        else -> WifiSecurityType.UNKNOWN
    }
}

/**
 * Shares its name with the CWifiScanResult overload; the receiver type picks which one runs. None
 * and null both give UNKNOWN.
 */
internal fun IoTWiFiSecurity?.toWifiSecurityType(): WifiSecurityType {
    return when (this) {
        null -> WifiSecurityType.UNKNOWN
        IoTWiFiSecurity.None -> WifiSecurityType.UNKNOWN
        IoTWiFiSecurity.OPEN -> WifiSecurityType.OPEN
        IoTWiFiSecurity.WEP -> WifiSecurityType.WEP
        IoTWiFiSecurity.WPA -> WifiSecurityType.WPA
        IoTWiFiSecurity.WPA2 -> WifiSecurityType.WPA2
        IoTWiFiSecurity.WPA2_ENTERPRISE -> WifiSecurityType.WPA2_ENTERPRISE
        IoTWiFiSecurity.WPA3_PSK -> WifiSecurityType.WPA3_PSK
        IoTWiFiSecurity.WPA2_WPA3_PSK -> WifiSecurityType.WPA2_WPA3_PSK
    }
}

/**
 * Every IoTWiFiSecurity value survives a round trip through toWifiSecurityType and back, but
 * SCAN_END does not: it becomes None here and returns as UNKNOWN.
 */
internal fun WifiSecurityType?.toIoTWiFiSecurity(): IoTWiFiSecurity {
    return when (this) {
        null -> IoTWiFiSecurity.None
        WifiSecurityType.UNKNOWN -> IoTWiFiSecurity.None
        WifiSecurityType.SCAN_END -> IoTWiFiSecurity.None
        WifiSecurityType.OPEN -> IoTWiFiSecurity.OPEN
        WifiSecurityType.WEP -> IoTWiFiSecurity.WEP
        WifiSecurityType.WPA -> IoTWiFiSecurity.WPA
        WifiSecurityType.WPA2 -> IoTWiFiSecurity.WPA2
        WifiSecurityType.WPA2_ENTERPRISE -> IoTWiFiSecurity.WPA2_ENTERPRISE
        WifiSecurityType.WPA3_PSK -> IoTWiFiSecurity.WPA3_PSK
        WifiSecurityType.WPA2_WPA3_PSK -> IoTWiFiSecurity.WPA2_WPA3_PSK
    }
}

/**
 * Names differ here: WPA_PSK maps to WPA, WPA2_PSK to WPA2 and WPA2_ENTREPRISE to WPA2_ENTERPRISE;
 * no vmini value yields SCAN_END, and null reaches UNKNOWN through else.
 */
internal fun WifiScanSSIDSelected.SecurityTypeEnum?.toVMiniWifiSecurityType(): WifiSecurityType {
    return when (this) {
        WifiScanSSIDSelected.SecurityTypeEnum.UNKNOWN -> WifiSecurityType.UNKNOWN
        WifiScanSSIDSelected.SecurityTypeEnum.OPEN -> WifiSecurityType.OPEN
        WifiScanSSIDSelected.SecurityTypeEnum.WPA_PSK -> WifiSecurityType.WPA
        WifiScanSSIDSelected.SecurityTypeEnum.WPA2_PSK -> WifiSecurityType.WPA2
        WifiScanSSIDSelected.SecurityTypeEnum.WPA3_PSK -> WifiSecurityType.WPA3_PSK
        WifiScanSSIDSelected.SecurityTypeEnum.WPA2_WPA3_PSK -> WifiSecurityType.WPA2_WPA3_PSK
        WifiScanSSIDSelected.SecurityTypeEnum.WEP -> WifiSecurityType.WEP
        WifiScanSSIDSelected.SecurityTypeEnum.WPA2_ENTREPRISE -> WifiSecurityType.WPA2_ENTERPRISE
        else -> WifiSecurityType.UNKNOWN
    }
}
