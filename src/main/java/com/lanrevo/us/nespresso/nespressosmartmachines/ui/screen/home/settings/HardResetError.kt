/*
 * Maps each hard-reset failure to a title, description, troubleshooting checklist, code string and
 * optional analytics screen name. HardResetStatus.Error carries one of these values, and
 * getErrorInfo turns it into a HardResetErrorInfo.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lanrevo.us.nespresso.nespressosmartmachines.R

enum class HardResetError {
    MACHINE_NOT_CONNECTED,
    SOMETHING_WENT_WRONG,
    FIRMWARE_UPDATING;

    /**
     * Must run inside a composition because stringResource reads the current resources, so the
     * text follows the active locale; each call builds a fresh HardResetErrorInfo.
     */
    @Composable
    fun getErrorInfo(): HardResetErrorInfo = when (this) {
        MACHINE_NOT_CONNECTED -> HardResetErrorInfo(
            title = stringResource(id = R.string.settings_machineSoftware_error_title),
            description = stringResource(id = R.string.common_errors_noMachineFound_vertuoUp_description),
            checklist = listOf(
                FailureCheckType.UNPLUG_PLUGIN_MACHINE_CHECK,
                FailureCheckType.VMINI_COFFEE_BUTTON_CHECK,
                FailureCheckType.WIFI_ON_CHECK
            ),
            code = "17501",
            trackingAnalyticsScreen = "no-machine-connection"
        )

        // Shares code 17501 with MACHINE_NOT_CONNECTED and differs only by RESTART_APP as the
        // second checklist item, different strings and its analytics screen name.
        SOMETHING_WENT_WRONG -> HardResetErrorInfo(
            title = stringResource(id = R.string.settings_removeAndReset_error_removeAndReset_title),
            description = stringResource(id = R.string.settings_removeAndReset_error_removeAndReset_description),
            checklist = listOf(
                FailureCheckType.UNPLUG_PLUGIN_MACHINE_CHECK,
                FailureCheckType.RESTART_APP,
                FailureCheckType.VMINI_COFFEE_BUTTON_CHECK,
                FailureCheckType.WIFI_ON_CHECK
            ),
            code = "17501",
            trackingAnalyticsScreen = "something-went-wrong"
        )

        // Only case with a single-item checklist and no trackingAnalyticsScreen, which therefore
        // stays at its null default.
        FIRMWARE_UPDATING -> HardResetErrorInfo(
            title = stringResource(id = R.string.common_errors_firmware_updating_title),
            description = stringResource(id = R.string.common_errors_firmware_updating_description),
            checklist = listOf(
                FailureCheckType.FIRMWARE_UPDATE
            ),
            code = "17518"
        )
    }
}
