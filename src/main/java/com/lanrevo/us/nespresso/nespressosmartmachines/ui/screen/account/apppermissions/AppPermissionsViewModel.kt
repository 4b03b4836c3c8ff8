/*
 * Keeps the permission screen's state and reacts to its events. CheckPermissions reads location,
 * notification and Bluetooth status through the Application context and swaps in a new state copy.
 * Compose observes that state because it lives in mutableStateOf. OnOpenAppSettings opens settings
 * with the screen's Context, and OnTrackScreenEvent logs a screen view. Until the first
 * CheckPermissions, every flag reads false.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.apppermissions

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.os.Build

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.openAppSettings

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class AppPermissionsViewModel @Inject constructor(
    private val application: Application,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
) : ViewModel() {
    /**
     * Each update assigns a whole new object instead of mutating fields, so Compose redraws; the
     * setter is public.
     */
    var state by mutableStateOf(AppPermissionsState())

    fun refreshPermissions() {
        // copy keeps text as it is and overwrites only the three flags.
        state = state.copy(
            isLocationGranted = hasLocationPermission(),
            isNotificationGranted = hasNotificationPermission(),
            isBluetoothGranted = hasBluetoothPermission()
        )
    }

    fun hasBluetoothPermission(): Boolean {
        // On Android 12 (S) and later, only the BLUETOOTH_CONNECT runtime grant decides the
        // result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ContextCompat.checkSelfPermission(
                application,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
        }
        // Below Android 12 there is no runtime Bluetooth permission, so the adapter state is used instead
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // A null adapter means the device has no Bluetooth, which counts as not granted.
        return adapter != null && adapter.isEnabled
    }

    fun hasLocationPermission(): Boolean {
        // Either precise or approximate access is enough, so a user who allowed approximate
        // location only still gets true.
        return ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    fun hasNotificationPermission(): Boolean {
        // Reads the app's notification switch rather than a single permission, so it needs no
        // API-level branch.
        return NotificationManagerCompat.from(application).areNotificationsEnabled()
    }

    fun trackScreenView() {
        val screenName = "account-app-permissions"
        // screenName fills both of the first two arguments, with "account" as the section.
        val bundle = AnalyticsUtils.trackingBundle(screenName, screenName, "account")
        trackScreenDisplayUseCase.execute(screenName, bundle)
    }
    /**
     * OnBack and any other unmatched event reach the empty else branch and do nothing here.
     */
    fun handleEvents(event: AppPermissionsEvent) {
        when (event) {
            is AppPermissionsEvent.OnOpenAppSettings -> {
                event.context.openAppSettings()
            }
            AppPermissionsEvent.CheckPermissions -> {
                refreshPermissions()
            }
            AppPermissionsEvent.OnTrackScreenEvent -> trackScreenView()
            else -> {}
        }
    }
}
