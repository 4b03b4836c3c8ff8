/*
 * Permission checks used before posting notifications and before using Bluetooth. They choose the
 * permission names for the running Android version, test whether they are granted, and send the
 * outcome to one of three callbacks. The arrays from getBluetoothPermissions and
 * getLocationPermissions can be passed to checkPermissionsGranted. Its two results, together with
 * the adapter, are what handleBluetoothAndLocationPermissions takes.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util.push

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * Whether the app may post notifications: the runtime permission from Android 13 on, and the
 * notifications switch of the app in any version.
 */
fun Context.checkNotificationPermissionGranted(): Boolean {
    // Below API 33 there is no runtime notification permission, so it counts as granted and only
    // the app's notification switch decides.
    val permissionGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
        ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
        PackageManager.PERMISSION_GRANTED
    // Even with the permission granted, the result is false when the user has turned off
    // notifications for the app.
    return permissionGranted && NotificationManagerCompat.from(this).areNotificationsEnabled()
}

/**
 * True when every permission given is granted.
 */
fun checkPermissionsGranted(context: Context, permissions: Array<String>): Boolean =
    permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

/**
 * The Bluetooth permissions to ask for: scan and connect from Android 12 on, the legacy pair before.
 */
fun getBluetoothPermissions(): Array<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // From API 31, scanning and connecting are separate runtime permissions, and both are
        // needed.
        arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    } else {
        // Below API 31, the older BLUETOOTH and BLUETOOTH_ADMIN pair is returned instead.
        arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
    }

/**
 * Both fine and coarse location are returned, and checkPermissionsGranted requires every entry. So
 * holding coarse location alone counts as not granted.
 */
fun getLocationPermissions(): Array<String> =
    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/**
 * Calls exactly one of the callbacks: permissions missing when either group is not granted, else
 * Bluetooth on or off after the adapter (no adapter counts as off).
 */
fun handleBluetoothAndLocationPermissions(
    bluetoothAdapter: BluetoothAdapter?,
    isBluetoothPermissionGranted: Boolean,
    isLocationPermissionGranted: Boolean,
    onBluetoothOff: () -> Unit,
    onBluetoothOn: () -> Unit,
    onPermissionsMissing: () -> Unit
) {
    when {
        // Permissions are checked first, so the adapter is not read while either group is missing.
        !isBluetoothPermissionGranted || !isLocationPermissionGranted -> onPermissionsMissing()
        // A null adapter makes this null rather than true, so a device without Bluetooth goes to
        // onBluetoothOff.
        bluetoothAdapter?.isEnabled == true -> onBluetoothOn()
        else -> onBluetoothOff()
    }
}
