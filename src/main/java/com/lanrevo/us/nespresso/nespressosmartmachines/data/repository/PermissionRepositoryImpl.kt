/*
 * Passes the permission request counters to PersistentPermissionDataSource and keeps no state of
 * its own. Each set call asks the data source to record one more request of that permission, and
 * each get call returns its count. Location and Bluetooth are counted separately.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentPermissionDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PermissionRepository
import javax.inject.Inject

/**
 * How many times each permission was asked for, kept by the persistent data source.
 */
class PermissionRepositoryImpl @Inject constructor(
    private val persistentPermissionDataSource: PersistentPermissionDataSource
) : PermissionRepository {
    override fun getLocationPermissionCount(): Int = persistentPermissionDataSource.getLocationPermissionCount()

    override fun setLocationPermission() = persistentPermissionDataSource.setLocationPermission()

    override fun getBluetoothPermissionCount(): Int = persistentPermissionDataSource.getBluetoothPermissionCount()

    override fun setBluetoothPermission() = persistentPermissionDataSource.setBluetoothPermission()
}
