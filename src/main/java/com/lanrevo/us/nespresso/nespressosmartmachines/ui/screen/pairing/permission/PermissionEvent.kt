/*
 * Defines the closed set of events for the pairing permission screen: each is a data object with
 * no fields, so none carries a payload, and a when over PermissionEvent can be exhaustive.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.permission

sealed class PermissionEvent {
    data object OnInit : PermissionEvent()
    data object OnBack : PermissionEvent()
    data object OnContinue : PermissionEvent()
    data object OnAllPermissionsGranted : PermissionEvent()
    data object OnBluetoothDisabled : PermissionEvent()
    data object OnBluetoothEnabled : PermissionEvent()
    data object OnBluetoothPermissionGranted : PermissionEvent()
    data object OnBluetoothPermissionDenied : PermissionEvent()
    data object OnLocationPermissionGranted : PermissionEvent()
    data object OnLocationPermissionDenied : PermissionEvent()
    data object OnAskBluetoothPermissionManually : PermissionEvent()
    data object OnAskLocationPermissionManually : PermissionEvent()
    /**
     * The five tracking events carry no data, so any screen or flow details they report must come
     * from state held elsewhere.
     */
    data object OnTrackPermissionScreenEvent : PermissionEvent()
    data object OnTrackPermissionScreenFunnelEvent : PermissionEvent()
    data object OnTrackManualPermissionScreenEvent : PermissionEvent()
    data object OnTrackManualPermissionScreenFunnelEvent : PermissionEvent()
    data object OnTrackManualLocationPermissionScreenEvent : PermissionEvent()
}
