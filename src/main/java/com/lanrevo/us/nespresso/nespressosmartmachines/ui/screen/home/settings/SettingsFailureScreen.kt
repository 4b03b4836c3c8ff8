/*
 * Shows a settings failure whose title, description, check list and code were put into
 * SettingsState beforehand, for example by OnUpdateErrorDialogContent or OnUpdateError. Each
 * FailureCheckType in the list is mapped by the private item extension to a string resource and an
 * icon and shown as a row that cannot be clicked. The bottom buttons and system back only send
 * events, and the view model decides what each one resets or repeats. Try again tells the view
 * model whether the failure came from a firmware update: it checks whether fotaPreviousStatus is
 * still Idle and passes that status along.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNChip
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem

/**
 * A settings operation failed: the failure's title, description, the checks to make and its code,
 * then try again, exit or customer care.
 */
@Composable
fun SettingsFailureScreen(
    state: SettingsState,
    onEvent: (SettingsEvent) -> Unit,
) {
    // System back sends the same event as the Exit button, so leaving this way also resets every
    // operation status in the view model.
    BackHandler { onEvent(SettingsEvent.OnFailureExit) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .testTag(Screen.SETTINGS_FAILURE.route),
    ) {
        NNTopAppBar()
        // weight(1f) gives the scrolling text block all the height the buttons leave, so the
        // buttons stay at the bottom however long the check list is.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.spacedBy(NNSpacings.spacing03.value),
        ) {
            NNText(text = state.failureTitle, style = NNStyles.heading2XLBold)
            NNText(text = state.failureDescription, style = NNStyles.textMDRegular)
            // A null list shows no checks. The list order is the display order.
            state.failureCheckList.orEmpty().forEach { check ->
                val (text, icon) = check.item()
                // Check rows are information only: they are not clickable and their action does
                // nothing.
                NNListItem(
                    modifier = Modifier.fillMaxWidth(),
                    leadingIcon = icon,
                    text = stringResource(text),
                    textAlign = TextAlign.Start,
                    shape = NNShape.RoundCornerRectangle().value,
                    clickable = false,
                    onActionClick = {},
                )
            }
            // The chip shows only when a code is present. Its text is the localized code label, a
            // space, then the code.
            state.failureCode?.let { NNChip(text = stringResource(R.string.common_code) + " " + it) }
        }
        Column(modifier = Modifier.padding(NNSpacings.spacing05.value)) {
            // fromFota is true for any fotaPreviousStatus other than Idle; OnUpdateError stores
            // the firmware update state at the moment of failure there. When it is Idle, the view
            // model's handling of this event changes nothing, and the retry of a reset or removal
            // depends on other calls.
            NNTextButton(
                text = stringResource(R.string.common_tryAgain),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    onEvent(
                        SettingsEvent.OnFailureTryAgain(
                            fromFota = state.fotaPreviousStatus != FotaStatus.Idle,
                            fotaPrevStatus = state.fotaPreviousStatus,
                        )
                    )
                },
            )
            Spacer(Modifier.height(NNSpacings.spacing03.value))
            NNTextButton(
                text = stringResource(R.string.common_exit),
                modifier = Modifier.fillMaxWidth(),
                type = NNButtonType.OUTLINE,
                onClick = { onEvent(SettingsEvent.OnFailureExit) },
            )
            Spacer(Modifier.height(NNSpacings.spacing03.value))
            NNTextButton(
                text = stringResource(R.string.common_contactSupport),
                modifier = Modifier.fillMaxWidth(),
                type = NNButtonType.OUTLINE,
                onClick = { onEvent(SettingsEvent.OnFailureGoToCustomerCare) },
            )
        }
    }
}

/** The text and icon of a check on the failure screen. */
private fun FailureCheckType.item(): Pair<Int, NNIconImage> = when (this) {
    // The when covers every FailureCheckType with no else branch, so a new entry does not compile
    // until it is given a text and an icon here.
    FailureCheckType.COFFEE_BUTTON_CHECK -> R.string.common_tips_pressCoffeeButton to NNIconImages.iconMachineBrewButton32
    // WIFI_CHECK and WIFI_ON_CHECK use the same Wi-Fi icon with different texts.
    FailureCheckType.NETWORK_CHECK -> R.string.settings_error_network_tips_first to NNIconImages.iconSymbolWifi32
    FailureCheckType.BLUETOOTH_CHECK -> R.string.addAppliance_scan_error_tips_second to NNIconImages.iconMachineBluetoothButton32
    FailureCheckType.DISTANCE_CHECK -> R.string.addAppliance_scan_error_tips_third to NNIconImages.iconSymbolGeolocation32
    FailureCheckType.HEAD_CHECK -> R.string.common_tips_closeLever to NNIconImages.iconMachineElectricOpeningAndClosing32
    FailureCheckType.HEAD_CHECK_VMINI -> R.string.common_tips_openClose_lever to NNIconImages.iconMachineManualLever32
    FailureCheckType.WIFI_CHECK -> R.string.addAppliance_connection_error_tips_first to NNIconImages.iconSymbolWifi32
    FailureCheckType.TEXT_DISPLAY_BARISTA_CHECK -> R.string.addAppliance_scan_error_barista_tips_first to NNIconImages.iconMachineBarista32
    FailureCheckType.BARISTA_MACHINE_CHECK -> R.string.addAppliance_scan_error_barista_tips_second to NNIconImages.iconMachineBarista32
    // This text resource is the same one TEXT_DISPLAY_BARISTA_CHECK uses; only the icon tells the
    // two rows apart.
    FailureCheckType.PLUG_IN_MACHINE_CHECK -> R.string.addAppliance_scan_error_barista_tips_first to NNIconImages.iconMachineCable32
    // This shares the cable icon with PLUG_IN_MACHINE_CHECK but has its own text.
    FailureCheckType.UNPLUG_PLUGIN_MACHINE_CHECK -> R.string.addAppliance_alreadyPaired_common_tips_unplug to NNIconImages.iconMachineCable32
    FailureCheckType.WIFI_ON_CHECK -> R.string.addAppliance_connection_error_tips_second to NNIconImages.iconSymbolWifi32
    // This shares the brew button icon with COFFEE_BUTTON_CHECK but uses the
    // pressCoffeeButton_again text.
    FailureCheckType.VMINI_COFFEE_BUTTON_CHECK -> R.string.common_tips_pressCoffeeButton_again to NNIconImages.iconMachineBrewButton32
    FailureCheckType.RESTART_APP -> R.string.common_tips_restart_app to NNIconImages.iconSymbolUpdate32
    FailureCheckType.FIRMWARE_UPDATE -> R.string.common_tips_firmware_update to NNIconImages.iconProfessionalMachineUpdate32
}
