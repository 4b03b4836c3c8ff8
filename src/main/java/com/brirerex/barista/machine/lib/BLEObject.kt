/*
 * An open, mutable holder for an optional BLE scan record and its Bluetooth device, both null
 * until set.
 */
package com.brirerex.barista.machine.lib

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord

open class BLEObject {
        var scanRecord: ScanRecord? = null
        var bluetoothDevice: BluetoothDevice? = null
}
