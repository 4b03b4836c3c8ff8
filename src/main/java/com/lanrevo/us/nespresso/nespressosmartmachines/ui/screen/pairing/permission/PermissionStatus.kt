/*
 * Four permission outcomes that combine Bluetooth and location grants, with one object for each
 * combination of the two.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.permission

sealed class PermissionStatus {
    data object Granted : PermissionStatus()
    data object BTGrantedLocationNotGranted : PermissionStatus()
    data object LocationGrantedBTNotGranted : PermissionStatus()
    data object NotGranted : PermissionStatus()
}
