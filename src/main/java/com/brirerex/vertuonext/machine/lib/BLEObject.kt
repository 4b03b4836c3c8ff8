/*
 * Holds a Bluetooth device and its scan record, both null until assigned.
 */
package com.brirerex.vertuonext.machine.lib

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord

open class BLEObject {
    var bluetoothDevice: BluetoothDevice? = null
    var scanRecord: ScanRecord? = null
}
