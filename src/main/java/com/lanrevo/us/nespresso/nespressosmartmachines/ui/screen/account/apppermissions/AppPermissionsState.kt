/*
 * Immutable snapshot the screen renders; each flag stays false until refreshPermissions reads the
 * real status.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.apppermissions

data class AppPermissionsState(
    val text: String = "",
    val isLocationGranted: Boolean = false,
    val isNotificationGranted: Boolean = false,
    val isBluetoothGranted: Boolean = false,
)
