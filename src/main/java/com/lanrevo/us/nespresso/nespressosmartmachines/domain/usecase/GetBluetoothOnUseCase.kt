/*
 * Reports whether the device's Bluetooth adapter is currently enabled, reading it through the
 * application context's BluetoothManager.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase

import android.bluetooth.BluetoothManager
import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class GetBluetoothOnUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun execute(): Boolean {
        val bluetoothManager: BluetoothManager? = context.getSystemService(BluetoothManager::class.java)
        val bluetoothAdapter = bluetoothManager?.adapter
        // A null manager or adapter, as on devices without Bluetooth, yields false.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled
    }
}
