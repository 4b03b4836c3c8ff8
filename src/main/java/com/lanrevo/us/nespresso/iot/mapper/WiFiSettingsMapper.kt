/*
 * Converts the app's IoTWiFiSettings into the Wi-Fi settings object of each machine library, one
 * extension for VMini and one for VertuoNext. Both copy index, SSID and pass phrase unchanged and
 * translate security and configuration type with exhaustive when blocks, so a new IoTWiFiSecurity
 * or IoTConfigurationType value will not compile until both mappers handle it. They differ only in
 * the IP set-up: VMini gets a nullable one, while VertuoNext always gets five addresses.
 */
package com.lanrevo.us.nespresso.iot.mapper

import com.lanrevo.us.nespresso.iot.model.IoTConfigurationType
import com.lanrevo.us.nespresso.iot.model.IoTIPConfiguration
import com.lanrevo.us.nespresso.iot.model.IoTWiFiSecurity
import com.lanrevo.us.nespresso.iot.model.IoTWiFiSettings
import com.brirerex.vertuonext.machine.machine.models.IPConfiguration
import com.brirerex.vertuonext.machine.machine.models.WiFiSettings
import com.brirerex.vertuonext.sdk.models.CWifiSetup
import com.brirerex.vmini.sdk.models.WifiScanSSIDSelected
import com.brirerex.vmini.sdk.models.WifiSettingsSetup

/**
 * The IP set-up goes along only for Static; None security becomes the SDK's UNKNOWN.
 */
internal fun IoTWiFiSettings.toVMiniWiFiSettings(): com.brirerex.vmini.machine.machine.models.WiFiSettings {
    // The VMini WiFiSettings and IPConfiguration share simple names with the VertuoNext types
    // imported above, so they are written with full package names.
    return com.brirerex.vmini.machine.machine.models.WiFiSettings(
        index = index,
        name = ssid,
        passPhrase = passPhrase,
        wifiSecurity = when (security) {
            IoTWiFiSecurity.None -> WifiScanSSIDSelected.SecurityTypeEnum.UNKNOWN
            IoTWiFiSecurity.OPEN -> WifiScanSSIDSelected.SecurityTypeEnum.OPEN
            IoTWiFiSecurity.WEP -> WifiScanSSIDSelected.SecurityTypeEnum.WEP
            // WPA and WPA2 map to the _PSK values of the VMini enum.
            IoTWiFiSecurity.WPA -> WifiScanSSIDSelected.SecurityTypeEnum.WPA_PSK
            IoTWiFiSecurity.WPA2 -> WifiScanSSIDSelected.SecurityTypeEnum.WPA2_PSK
            IoTWiFiSecurity.WPA2_ENTERPRISE -> WifiScanSSIDSelected.SecurityTypeEnum.WPA2_ENTREPRISE
            IoTWiFiSecurity.WPA3_PSK -> WifiScanSSIDSelected.SecurityTypeEnum.WPA3_PSK
            IoTWiFiSecurity.WPA2_WPA3_PSK -> WifiScanSSIDSelected.SecurityTypeEnum.WPA2_WPA3_PSK
        },
        configurationType = when (configurationType) {
            IoTConfigurationType.DHCP -> WifiSettingsSetup.WifiConfigurationTypeEnum.DHCP
            IoTConfigurationType.Static -> WifiSettingsSetup.WifiConfigurationTypeEnum.STATIC_CONNECTION
        },
        ipConfig = ipConfiguration?.takeIf { configurationType == IoTConfigurationType.Static }?.let {
            com.brirerex.vmini.machine.machine.models.IPConfiguration(
                it.ipAddress, it.subnetMask, it.gateway, it.primaryDns, it.secondaryDns
            )
        }
    )
}

/**
 * The machine writes all five addresses, so DHCP (or a missing set-up) sends 0.0.0.0 for each.
 */
internal fun IoTWiFiSettings.toVertuoNextWiFiSettings(): WiFiSettings {
    val ip = ipConfiguration?.takeIf { configurationType == IoTConfigurationType.Static }
        ?: IoTIPConfiguration("0.0.0.0", "0.0.0.0", "0.0.0.0", "0.0.0.0", "0.0.0.0")
    return WiFiSettings(
        index = index,
        name = ssid,
        passPhrase = passPhrase,
        wifiSecurity = when (security) {
            // Here WPA and WPA2 keep plain names, where the VMini mapping uses the _PSK forms.
            IoTWiFiSecurity.None -> CWifiSetup.WifiSecurityTypeEnum.UNKNOWN
            IoTWiFiSecurity.OPEN -> CWifiSetup.WifiSecurityTypeEnum.OPEN
            IoTWiFiSecurity.WEP -> CWifiSetup.WifiSecurityTypeEnum.WEP
            IoTWiFiSecurity.WPA -> CWifiSetup.WifiSecurityTypeEnum.WPA
            IoTWiFiSecurity.WPA2 -> CWifiSetup.WifiSecurityTypeEnum.WPA2
            // Maps to WPA_ENTERPRISE here, whereas the VMini mapping uses WPA2_ENTREPRISE.
            IoTWiFiSecurity.WPA2_ENTERPRISE -> CWifiSetup.WifiSecurityTypeEnum.WPA_ENTERPRISE
            IoTWiFiSecurity.WPA3_PSK -> CWifiSetup.WifiSecurityTypeEnum.WPA3_PSK
            IoTWiFiSecurity.WPA2_WPA3_PSK -> CWifiSetup.WifiSecurityTypeEnum.WPA2_WPA3_PSK
        },
        configurationType = when (configurationType) {
            IoTConfigurationType.DHCP -> CWifiSetup.WifiConfigurationTypeEnum.DHCP
            IoTConfigurationType.Static -> CWifiSetup.WifiConfigurationTypeEnum.STATIC_CONNECTION
        },
        ipConfig = IPConfiguration(ip.ipAddress, ip.subnetMask, ip.gateway, ip.primaryDns, ip.secondaryDns)
    )
}
