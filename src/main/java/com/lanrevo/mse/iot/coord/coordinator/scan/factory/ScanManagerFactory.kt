/*
 * Builds a ScanManagerImpl from a Context by pairing a new Handler, a permission validator and a
 * fresh DevicesCallbackLe with the device's Bluetooth adapter. The adapter is null when the
 * Bluetooth system service is missing or has no adapter, and the built manager then starts and
 * stops no scanner.
 */
package com.lanrevo.mse.iot.coord.coordinator.scan.factory

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Handler
import com.lanrevo.mse.iot.coord.coordinator.scan.callback.DevicesCallbackLe
import com.lanrevo.mse.iot.coord.coordinator.scan.manager.ScanManager
import com.lanrevo.mse.iot.coord.coordinator.scan.manager.impl.ScanManagerImpl
import com.lanrevo.mse.iot.coord.coordinator.scan.permissions.ScanPermissionsValidator

class ScanManagerFactory {

    companion object {
        private fun getBluetoothManager(lazyBluetoothManager: Lazy<BluetoothManager?>) = lazyBluetoothManager.value
        private fun getBluetoothAdapter(lazyBluetoothAdapter: Lazy<BluetoothAdapter?>) = lazyBluetoothAdapter.value

        fun make(
            context: Context
        ):ScanManager {
            val lazyBluetoothManager = lazy(LazyThreadSafetyMode.NONE) {
                context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
            }
            // The no-argument Handler binds to the calling thread's Looper, so make must run on a
            // thread that has one, and the scan timeout later runs on that thread.
            val handler = Handler()
            val validator = ScanPermissionsValidator(context = context)
            val lazyBluetoothAdapter = lazy(LazyThreadSafetyMode.NONE) {
                getBluetoothManager(lazyBluetoothManager)?.adapter
            }
            val callback = DevicesCallbackLe()
            // Both lazy values are read here during make, so the adapter lookup is not put off
            // until scanning.
            return ScanManagerImpl(
                handler = handler,
                bluetoothAdapter = getBluetoothAdapter(lazyBluetoothAdapter),
                causesEvaluator = validator,
                callbackLe = callback
            )
        }
    }
}
