/*
 * Turns the untyped scan lists returned by the two SDKs into IoTWifiScanResult lists, mapping each
 * security type through the security-type mappers; a receiver that is not an ArrayList gives null,
 * not an empty list.
 */
package com.lanrevo.us.nespresso.iot.mapper

import com.lanrevo.us.nespresso.iot.model.IoTWifiScanResult
import com.brirerex.vertuonext.sdk.models.CWifiScanResult
import com.brirerex.vmini.sdk.models.WifiScanSSIDSelected

/**
 * Example: entries "Home", " ", "Home" give one result, built from the first "Home" with its
 * connectionIndex; an element that is not a CWifiScanResult throws ClassCastException.
 */
internal fun Any?.toIoTWifiScanResults(): List<IoTWifiScanResult>? {
    // Skips blank SSIDs and keeps only the first result per SSID
    return (this as? ArrayList<*>)
        ?.filter { !(it as CWifiScanResult).sSID.isBlank() }
        ?.distinctBy { (it as CWifiScanResult).sSID }
        ?.map { result ->
            val wifiScanSSID = result as CWifiScanResult
            IoTWifiScanResult(
                securityType = wifiScanSSID.securityType.toWifiSecurityType(),
                ssid = wifiScanSSID.sSID,
                signalStrength = wifiScanSSID.signalStrength,
                connectionIndex = wifiScanSSID.connectionIndex,
                bssid = wifiScanSSID.bSSID
            )
        }
}

/**
 * Unlike the vertuonext version, blank and repeated SSIDs are kept in input order, and bssid is
 * always a zero-length array.
 */
internal fun Any?.toIoTVMiniWifiScanResults(): List<IoTWifiScanResult>? {
    return (this as? ArrayList<*>)?.map { result ->
        val wifiScanSSID = result as WifiScanSSIDSelected
        IoTWifiScanResult(
            securityType = wifiScanSSID.securityType.toVMiniWifiSecurityType(),
            ssid = wifiScanSSID.sSID,
            signalStrength = wifiScanSSID.signalStrength,
            connectionIndex = wifiScanSSID.connectionIndex,
            bssid = ByteArray(0)
        )
    }
}
