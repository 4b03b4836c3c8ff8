/*
 * Lists the three ways a soft reset can fail and maps each to the title, description, checklist,
 * code and optional tracking screen the UI shows.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lanrevo.us.nespresso.nespressosmartmachines.R

enum class SoftResetError {
    MACHINE_NOT_CONNECTED,
    SOMETHING_WENT_WRONG,
    FIRMWARE_UPDATING,
    ;

    /**
     * Must run inside a composition because the text is read through stringResource; each call
     * builds a new info object.
     */
    @Composable
    fun getErrorInfo(): SoftResetErrorInfo =
        when (this) {
            // Uses the same code string as SOMETHING_WENT_WRONG, so only the title, description,
            // checklist and tracking screen tell them apart.
            MACHINE_NOT_CONNECTED ->
                SoftResetErrorInfo(
                    title = stringResource(R.string.settings_machineSoftware_error_title),
                    description = stringResource(R.string.common_errors_noMachineFound_vertuoUp_description),
                    checklist =
                        listOf(
                            FailureCheckType.PLUG_IN_MACHINE_CHECK,
                            FailureCheckType.VMINI_COFFEE_BUTTON_CHECK,
                            FailureCheckType.WIFI_ON_CHECK,
                        ),
                    code = "17501",
                    trackingAnalyticsScreen = "no-machine-connection",
                )

            // The only case with no tracking screen name, leaving trackingAnalyticsScreen at its
            // null default.
            FIRMWARE_UPDATING -> {
                SoftResetErrorInfo(
                    title = stringResource(R.string.common_errors_firmware_updating_title),
                    description = stringResource(R.string.common_errors_firmware_updating_description),
                    checklist = listOf(FailureCheckType.FIRMWARE_UPDATE),
                    code = "17518",
                )
            }

            // Same checklist as MACHINE_NOT_CONNECTED with RESTART_APP added as the second step.
            SOMETHING_WENT_WRONG ->
                SoftResetErrorInfo(
                    title = stringResource(R.string.settings_removeAndReset_error_removeAndReset_title),
                    description = stringResource(R.string.settings_removeAndReset_error_removeAndReset_description),
                    checklist =
                        listOf(
                            FailureCheckType.PLUG_IN_MACHINE_CHECK,
                            FailureCheckType.RESTART_APP,
                            FailureCheckType.VMINI_COFFEE_BUTTON_CHECK,
                            FailureCheckType.WIFI_ON_CHECK,
                        ),
                    code = "17501",
                    trackingAnalyticsScreen = "something-went-wrong",
                )

        }
}
