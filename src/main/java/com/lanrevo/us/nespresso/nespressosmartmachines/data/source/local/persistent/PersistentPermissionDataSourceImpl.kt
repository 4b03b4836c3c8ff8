/*
 * Counts how many times the location and Bluetooth permission setters were called, keeping each
 * count in the secure store under its own key. The private helpers read and write the raw
 * integers, the public getters pass them through, and the public setters read the current count
 * and save it plus one.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent

import com.lanrevo.nespresso.coreos.storage.secure.NNSecureDataStore
import javax.inject.Inject

/**
 * Two different keys keep the location and Bluetooth counts independent of each other.
 */
private const val LOCATION_PERMISSION = "LOCATION_PERMISSION"
private const val BLUETOOTH_PERMISSION = "BLUETOOTH_PERMISSION"

class PersistentPermissionDataSourceImpl @Inject constructor(
    secureDataSource: NNSecureDataStore
) : PersistentPermissionDataSource {

    private val dataStore = secureDataSource

    private fun getLocationPermission(): Int {
        // A key that was never written reads as 0.
        return dataStore.getInt(LOCATION_PERMISSION,0)
    }

    private fun getBluetoothPermission(): Int {
        return dataStore.getInt(BLUETOOTH_PERMISSION,0)
    }

    private fun saveLocationPermission(value:Int) {
        dataStore.saveInt(LOCATION_PERMISSION,value)
    }

    private fun saveBluetoothPermission(value: Int) {
        dataStore.saveInt(BLUETOOTH_PERMISSION,value)
    }

    override fun getLocationPermissionCount() : Int {
        return getLocationPermission()
    }

    override fun getBluetoothPermissionCount() : Int {
        return getBluetoothPermission()
    }

    override fun setLocationPermission() {
        // This is a read-then-write; e.g. a stored 2 is saved back as 3.
        val currentCount = getLocationPermissionCount()
        saveLocationPermission(currentCount + 1)
    }

    override fun setBluetoothPermission() {
        val currentCount = getBluetoothPermissionCount()
        saveBluetoothPermission(currentCount + 1)
    }

}
