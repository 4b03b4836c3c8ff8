/*
 * Checks the adapter state and the runtime permissions for the running Android version and returns
 * every cause it finds. An empty array means none of these checks blocks a scan.
 */
package com.lanrevo.mse.iot.coord.coordinator.scan.permissions

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Lists what keeps a Bluetooth LE scan from starting: no adapter, adapter off, or a missing
 * runtime permission (scan and connect from Android 12, fine location before).
 */
open class ScanPermissionsValidator(private val context: Context) {

    open fun getCauses(): Array<Cause> {
        val causes = mutableListOf<Cause>()
        // A missing BluetoothManager and a device with no adapter both end as
        // BLUETOOTH_NOT_AVAILABLE.
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
        if (adapter == null) {
            causes.add(Cause.BLUETOOTH_NOT_AVAILABLE)
        } else if (!adapter.isEnabled) {
            causes.add(Cause.BLUETOOTH_DISABLED)
        }
        // Permissions are checked whatever the adapter state, so one result can hold both an
        // adapter cause and PERMISSION_NOT_GRANTED.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // One missing permission is enough; e.g. on Android 12 with scan granted but connect
        // denied, the cause is still added.
        if (permissions.any { context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }) {
            causes.add(Cause.PERMISSION_NOT_GRANTED)
        }
        return causes.toTypedArray()
    }
}
