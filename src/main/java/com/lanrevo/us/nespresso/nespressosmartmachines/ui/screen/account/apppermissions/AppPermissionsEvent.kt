/*
 * Actions the permissions screen sends to AppPermissionsViewModel.handleEvents; only
 * OnOpenAppSettings carries data, the Context used to open settings.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.apppermissions

import android.content.Context

sealed class AppPermissionsEvent {
    data class OnOpenAppSettings(val context: Context) : AppPermissionsEvent()
    data object CheckPermissions : AppPermissionsEvent()
    data object OnBack : AppPermissionsEvent()
    data object OnTrackScreenEvent : AppPermissionsEvent()
}
