/*
 * Declares counters for location and Bluetooth permissions, and each setter takes no argument.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

interface PermissionRepository {
    fun getLocationPermissionCount(): Int
    fun setLocationPermission()
    fun getBluetoothPermissionCount(): Int
    fun setBluetoothPermission()
}
