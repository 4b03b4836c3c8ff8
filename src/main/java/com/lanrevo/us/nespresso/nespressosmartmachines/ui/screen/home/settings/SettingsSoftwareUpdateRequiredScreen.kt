/*
 * Renders the screen shown when a machine software update is required, and on first display sends
 * a tracking event and then asks the settings logic to load the given machine. Data arrives only
 * through SettingsState, and every user action leaves only through the onEvent callback, through
 * small private helpers that each send one SettingsEvent. One condition picks between two
 * variants. If loopValue is at or below "-1" and the machine is not Vertuo Up type, the screen
 * shows the automatic title, the older-loop description and a single Got it button. Otherwise it
 * shows the manual title, the automatic description and the Update now / Update later buttons.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource

import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isVertuoUpType
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun SettingsSoftwareUpdateRequiredScreen(
    state: SettingsState, onEvent: (SettingsEvent) -> Unit, machineId: String
) {
    // Keyed on Unit, so this runs once each time the screen enters composition, not on
    // recomposition. Leaving and returning sends both events again, with the tracking event always
    // sent before OnInit.
    LaunchedEffect(Unit) {
        onEvent(SettingsEvent.OnTrackSoftwareUpdateRequiredScreenEvent)
        onEvent(
            SettingsEvent.OnInit(
                machineId = machineId
            )
        )
    }

    // The argument true is passed unchanged to SetStatusBarColor, whose effect is decided there.
    SetStatusBarColor(true)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The back arrow only emits SettingsEvent.OnBack through sendBackEvent. Any navigation is
        // left to whoever handles onEvent.
        NNTopAppBar(
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = "back",
                    onClick = { sendBackEvent(onEvent, true) }
                )
            },
            title = stringResource(R.string.home_settings_title),
            titleType = TopBarTitleType.DEFAULT
        )

        // Navigation-bar insets are applied before the padding, so the bottom buttons stay clear
        // of the system navigation bar.
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(horizontal = NNSpacings.spacing05.value, vertical = NNSpacings.spacing07.value),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(NNColors.foregroundLight.value)
                    .padding(NNSpacings.spacing06.value),
                contentAlignment = Alignment.TopStart
            ) {
                NNIcon(
                    image = NNIconImages.iconMachineSettings32,
                    modifier = Modifier.size(NNSpacings.spacing08.value + NNSpacings.spacing03.value)
                )
            }
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            // loopValue <= "-1" compares Strings by character order, not as numbers. For example,
            // loopValue "-1" on a machine that is not Vertuo Up takes the automatic branch, while
            // the same value on a Vertuo Up machine takes the manual one. This same test is
            // repeated below for the description and the buttons, and all three copies must change
            // together to keep the texts and buttons matched.
            NNText(
                text = (if (state.loopValue <= "-1" && !state.machine.isVertuoUpType()) stringResource(
                    R.string.settings_machineSoftware_automatic_title
                ) else stringResource(R.string.settings_machineSoftware_manual_title)),
                style = NNStyles.heading2XLBold
            )
            Spacer(modifier = Modifier.size(NNSpacings.spacing03.value))
            NNText(
                text = (if (state.loopValue <= "-1" && !state.machine.isVertuoUpType()) stringResource(
                    R.string.settings_machineSoftware_automatic_loopOlder_description
                ) else stringResource(R.string.settings_machineSoftware_automatic_description)),
                style = NNStyles.textMDRegular
            )
            // With weight(1f), the spacer takes all height the texts leave unused, pushing the
            // buttons to the bottom of the column.
            Spacer(modifier = Modifier.fillMaxSize().weight(1f))
            if (state.loopValue <= "-1" && !state.machine.isVertuoUpType()) {
                NoManualUpdateButton(onEvent = onEvent)
            } else {
                ManualUpdateButtons(onEvent = onEvent)
            }
        }
    }
}

/**
 * Shown when the manual branch applies: a secondary Update now button above an outline Update
 * later button, both full width and the same height as the Got it button.
 */
@Composable
fun ManualUpdateButtons(onEvent: (SettingsEvent) -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        NNTextButton(
            text = stringResource(R.string.settings_machineSoftware_manual_buttons_updateNow),
            modifier = Modifier
                .fillMaxWidth()
                .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
            type = NNButtonType.SECONDARY,
            onClick = { sendUpdateNowEvent(onEvent = onEvent) }
        )
        Spacer(modifier = Modifier.size(NNSpacings.spacing05.value))
        NNTextButton(
            text = stringResource(id = R.string.settings_machineSoftware_manual_buttons_updateLater),
            modifier = Modifier
                .fillMaxWidth()
                .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
            type = NNButtonType.OUTLINE,
            onClick = { sendAutoUpdateLaterEvent(onEvent = onEvent) }
        )
    }
}

/**
 * Turns the Update now tap into SettingsEvent.OnUpdateNow. What the update does is decided by the
 * event handler.
 */
private fun sendUpdateNowEvent(onEvent: (SettingsEvent) -> Unit) =
    onEvent(SettingsEvent.OnUpdateNow)

/**
 * Sends OnAutoUpdateLater for the Update later button.
 */
private fun sendAutoUpdateLaterEvent(onEvent: (SettingsEvent) -> Unit) =
    onEvent(SettingsEvent.OnAutoUpdateLater)

/**
 * The only action in the automatic branch: one full-width secondary button that sends OnGotIt.
 */
@Composable
fun NoManualUpdateButton(onEvent: (SettingsEvent) -> Unit) {
    NNTextButton(
        text = stringResource(R.string.settings_machineSoftware_manual_buttons_gotIt),
        modifier = Modifier
            .fillMaxWidth()
            .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
        type = NNButtonType.SECONDARY,
        onClick = { sendGotItEvent(onEvent = onEvent) }
    )
}

/**
 * Sends OnGotIt, the single outcome of the automatic variant.
 */
private fun sendGotItEvent(onEvent: (SettingsEvent) -> Unit) =
    onEvent(SettingsEvent.OnGotIt)

/**
 * Always sends OnBack, whatever the value of shouldLog.
 */
private fun sendBackEvent(onEvent: (SettingsEvent) -> Unit, shouldLog: Boolean) =
    onEvent(SettingsEvent.OnBack)
