/*
 * Declares reading location and Bluetooth permission counts, with one parameterless setter each.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent

interface PersistentPermissionDataSource {
    fun getLocationPermissionCount(): Int
    fun getBluetoothPermissionCount(): Int
    fun setLocationPermission()
    fun setBluetoothPermission()
}
