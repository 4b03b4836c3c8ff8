/*
 * Wires a characteristic helper to a shadow gatt in a fixed order. The characteristic goes into a
 * service with the helper's UUIDs, and a shadow gatt gets a callback that forwards read and write
 * completions to the helper. The connection is notified, and only then is the helper bound to gatt
 * and characteristic. machineHolds and lastWritten then give tests the two ends of a transfer.
 */
package com.brirerex.ble2

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothGatt


/**
 * Test helper: binds a characteristic helper to a connected shadow GATT whose answers go back to
 * the helper, as BLEInterface routes them. [device] returns the bytes the machine side holds.
 */
class GattBinding(val helper: AbstractCharacteristicHelper) {
    val characteristic = BluetoothGattCharacteristic(
        helper.characteristicUUID,
        BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE,
        BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE,
    )
    val gatt: BluetoothGatt

    init {
        // The service is not kept; adding the characteristic to it gives the characteristic its
        // parent service.
        BluetoothGattService(helper.serviceUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY).addCharacteristic(characteristic)
        val address = "00:11:22:33:44:55"
        gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address))
        shadowOf(gatt).gattCallback = object : BluetoothGattCallback() {
            override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) =
                helper.onReadCompleted(c, null, status)

            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) =
                helper.onWriteCompleted(c, null, status)
        }
        shadowOf(gatt).notifyConnection(address)
        helper.setBleLevel(gatt, characteristic)
    }

    /** What the machine holds: the next read returns these bytes. */
    fun machineHolds(vararg bytes: Int) {
        // Each Int keeps only its low byte, so 0x54 becomes 84 and 0x1FF would become -1.
        characteristic.value = ByteArray(bytes.size) { bytes[it].toByte() }
    }

    fun lastWritten(): ByteArray = shadowOf(gatt).latestWrittenBytes

}
