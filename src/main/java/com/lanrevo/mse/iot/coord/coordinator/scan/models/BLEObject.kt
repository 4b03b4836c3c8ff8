package com.lanrevo.mse.iot.coord.coordinator.scan.models

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord

/**
 * One device seen by a scan; additionalInfo holds the signal strength under "RSSI-strengh".
 */
data class BLEObject(
    val bluetoothDevice: BluetoothDevice,
    var scanRecord: ScanRecord?,
    val additionalInfo: MutableMap<String, String>
)
