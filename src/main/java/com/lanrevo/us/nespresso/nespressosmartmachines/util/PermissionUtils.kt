package com.lanrevo.us.nespresso.nespressosmartmachines.util

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine

/**
 * The grant state of one permission (PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED).
 */
fun checkPermission(context: Context, permission: String): Int =
    ContextCompat.checkSelfPermission(context, permission)

/**
 * True when every grant state given is PERMISSION_GRANTED.
 */
@Suppress("UNUSED_PARAMETER")
fun getPermissionGranted(context: Context, vararg permissionStates: Int): Boolean =
    permissionStates.all { it == PackageManager.PERMISSION_GRANTED }

/**
 * The device's Bluetooth adapter, null where there is none.
 */
fun getBluetoothAdapter(context: Context): BluetoothAdapter? =
    context.getSystemService(BluetoothManager::class.java)?.adapter

/**
 * The name to show for a user machine: the name the user gave it, else its product name, else "".
 */
fun UserMachine?.getMachineName(): String =
    this?.customName?.takeIf { it.isNotBlank() } ?: this?.name.orEmpty()
