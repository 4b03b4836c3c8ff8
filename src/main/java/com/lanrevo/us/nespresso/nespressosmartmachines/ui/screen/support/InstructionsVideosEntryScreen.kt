/*
 * Lists the machine types that have instruction videos and lets the user pick one. On entry it
 * sends a tracking event and a connectivity check. The result comes back as
 * state.showLostConnectivityAlert, which this screen draws as a dialog whose dismissal is sent
 * back as another event. The list is drawn straight from state.machinesTypes with no filtering or
 * sorting. All navigation, back and forward, happens in the receiver of onEvent.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MappingUtils.Companion.getMachineName
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * The machine types whose instruction videos the user can pick (state.machinesTypes); a pick sends
 * OnMachineTypeForInstructionsVideo, which opens that type's video list.
 */
@Composable
fun InstructionsVideosEntryScreen(
    onEvent: (SupportEvent) -> Unit,
    state: SupportState
) {
    // Once per visit: the screen is tracked and the connection checked (offline raises the alert).
    LaunchedEffect(Unit) {
        // Tracking is sent before the connectivity check. Both events are only sent, so the list
        // below is drawn from the current state without waiting for the check's answer.
        onEvent(SupportEvent.OnTrackInstructionsVideosEntryScreenEvent)
        onEvent(SupportEvent.OnCheckInternetConnection)
    }

    // The alert sits over the screen rather than replacing it, and the list is still composed
    // under it. It stays as long as state.showLostConnectivityAlert is true. Dismissing only sends
    // an event, so the state must change for the alert to close.
    if (state.showLostConnectivityAlert) {
        NNLostConnectivityAlert(onDismiss = { onEvent(SupportEvent.OnLostConnectivityAlertDismiss) })
    }

    SetStatusBarColor(darkIcons = true)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .testTag(Screen.SUPPORT_INSTRUCTIONS_VIDEO_ENTRY.route)
    ) {
        // The back event carries this screen's route, so the handler can tell where the back press
        // came from.
        NNTopAppBar(
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = stringResource(R.string.common_goBack),
                    onClick = { onEvent(SupportEvent.OnBack(Screen.SUPPORT_INSTRUCTIONS_VIDEO_ENTRY.route)) }
                )
            }
        )
        // verticalScroll comes before the insets padding and the inner padding, so both scroll
        // with the content and the last row can be scrolled clear of the navigation bar.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            NNText(
                text = stringResource(R.string.support_instructionsVideosEntry_title),
                style = NNStyles.heading3XLBold,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Start
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            // All rows share one white rounded container, so they read as one grouped list. An
            // empty machinesTypes leaves this Column with no height, so nothing is drawn under the
            // title.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(NNColors.foregroundLight.value, RoundedCornerShape(NNRadii.radiusMD.value))
            ) {
                // getMachineName gives a string resource id, which stringResource turns into the
                // label. The event carries the whole machine type, not the shown name, so the
                // handler gets the value it needs to choose the videos.
                state.machinesTypes.forEach { machineType ->
                    NNListItem(
                        leadingIcon = NNIconImages.iconMachineMachineTutorialVl32,
                        trailingIcon = NNIconImages.iconSymbolChevronRight24,
                        text = stringResource(machineType.getMachineName()),
                        textAlign = TextAlign.Start,
                        onActionClick = { onEvent(SupportEvent.OnMachineTypeForInstructionsVideo(machineType)) }
                    )
                }
            }
        }
    }
}
