/*
 * Drives BLEInterface end to end against Robolectric's Bluetooth shadows. A fake remote device
 * offers one service whose characteristic can be read, written and notified, with a client
 * configuration descriptor. The interface connects, binds the helper to that characteristic and
 * enables notifications. The helper then writes, reads and receives a change, and each is checked
 * on the shadow gatt. Last, an adapter turning-off broadcast must end in a disconnect, while a
 * background thread and the test poll the interface's bluetoothGatt and isConnected fields.
 */
package com.brirerex.ble2

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class BLEInterfaceTest {

    private val serviceUuid = "96600100-0000-1000-8000-00805f9b34fb"
    private val charUuid = "96600101-0000-1000-8000-00805f9b34fb"

    @Test
    fun connectWriteReadNotifyAndDisconnectWhenBluetoothTurnsOffThroughTheGattShadows() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val service = BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val ch = BluetoothGattCharacteristic(
            UUID.fromString(charUuid),
            BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
        )
        // Uses the interface's own CLIENT_CHARACTERISTIC_CONFIG UUID, because whether
        // notifications were enabled is checked through this descriptor's value after connecting.
        val ccc = BluetoothGattDescriptor(UUID.fromString(BLEInterface.CLIENT_CHARACTERISTIC_CONFIG), BluetoothGattDescriptor.PERMISSION_WRITE)
        ch.addDescriptor(ccc)
        service.addCharacteristic(ch)

        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // The adapter is enabled before initialize, which the test expects to return true.
        shadowOf(adapter).setEnabled(true)
        val helper = BasicCharacteristic(serviceUuid, charUuid, true, true, true)
        val ble = BLEInterface()
        assertTrue(ble.initialize(app, arrayListOf<AbstractCharacteristicHelper>(helper)))

        val address = "00:11:22:33:AA:BB"
        // The device answers the connection from its own thread once the interface holds the gatt.
        shadowOf(adapter.getRemoteDevice(address)).setGattConnectionInterceptor { gatt ->
            shadowOf(gatt).addDiscoverableService(service)
            shadowOf(gatt).allowCharacteristicNotification(ch)
            thread {
                while (ble.bluetoothGatt !== gatt) Thread.sleep(5)
                shadowOf(gatt).notifyConnection(address)
            }
        }

        // Expected to return only after connection, service discovery and notification setup are
        // done, since the next three assertions check them straight away.
        assertTrue(ble.connectToDevice(address))
        assertTrue(ble.isConnected)
        // The helper must hold the very characteristic object the shadow offered for discovery.
        assertSame(ch, helper.bleCharacteristic)
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, ccc.value)

        val gatt = ble.bluetoothGatt
        ch.value = byteArrayOf(1, 2, 3)
        assertTrue(helper.writeToMachine())
        assertArrayEquals(byteArrayOf(1, 2, 3), shadowOf(gatt).latestWrittenBytes)

        ch.value = byteArrayOf(9, 8)
        assertTrue(helper.readFromMachine())
        assertArrayEquals(byteArrayOf(9, 8), helper.values)

        ch.value = byteArrayOf(7)
        // Invokes the interface's registered callback as the platform does for a notification; the
        // helper then holds [7].
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, ch)
        assertArrayEquals(byteArrayOf(7), helper.values)

        // Bluetooth turns off: the device answers the disconnect only once the main thread has
        // handled the broadcast.
        val callback = shadowOf(gatt).gattCallback
        // Keeping the callback and detaching it from the shadow leaves the test as the only one
        // that can deliver the disconnect answer.
        shadowOf(gatt).setGattCallback(null)
        val asked = System.currentTimeMillis()
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF))
        shadowOf(Looper.getMainLooper()).idle()
        // Handling the broadcast must take well under half of CALLBACK_TIMEOUT, so the main thread
        // may request the disconnect but must not block waiting for an answer that has not been
        // sent yet.
        assertTrue(System.currentTimeMillis() - asked < BLEInterface.CALLBACK_TIMEOUT / 2)
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
        // Polls every 5 ms until isConnected turns false or one full CALLBACK_TIMEOUT since the
        // broadcast has passed; in the latter case the assertion below fails.
        while (ble.isConnected && System.currentTimeMillis() - asked < BLEInterface.CALLBACK_TIMEOUT) Thread.sleep(5)
        assertFalse(ble.isConnected)
    }
}
