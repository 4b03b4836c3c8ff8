/*
 * Shows a machine care resume page built from MachineCareState and watches machine status to
 * report when care can continue. The entry composable blocks back presses, sends a tracking event
 * once, and picks one of two status watchers based on the machine type. Each watcher sends
 * OnResumeInProgress through onEvent whenever a status change matches its list. The layout places
 * a top bar with a close action above a step image, a title, a description and an optional banner.
 * Every reaction, from the user or from the machine, leaves through onEvent; nothing here changes
 * the state itself.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign

import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.component.expandedWindowSizeEndModifier
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MilkUnitStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isVertuoUpType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImage
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImagePlaceholder
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNMCRinsingMilkWarningBanner
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * Entry point for the resume page. It reads everything from state and reports status reactions,
 * tracking and exit through onEvent, so the caller owns all state changes.
 */
@Composable
internal fun MachineCareOptionResumeScreen(
    state: MachineCareState,
    onEvent: (MachineCareEvent) -> Unit
) {
    // Swallow back presses on this screen
    BackHandler(onBack = {})
    SetStatusBarColor(true)
    // With Unit as the key, the effect runs once each time the screen enters composition, not on
    // every recomposition. Leaving and coming back sends the tracking event again.
    LaunchedEffect(Unit) {
        onEvent(MachineCareEvent.OnTrackOptionResumeScreen)
    }
    // Vertuo-up machines are judged by machine status alone. Other machines also take milk unit
    // status into account.
    if (state.selectedMachine.isVertuoUpType()) {
        HandleMachineStatusForVMini(
            state.machineStatus,
            onEvent
        )
    } else {
        HandleMachineStatus(
            state.machineStatus,
            state.milkUnitStatus,
            onEvent
        )
    }

    // The systemBars inset padding keeps the top bar and content clear of the status bar and
    // navigation bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .windowInsetsPadding(WindowInsets.systemBars),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopAppBar(
            state.interruptNavTitle,
            onEvent
        )
        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        ContentColumn(state)
    }
}

@Composable
private fun ContentColumn(state: MachineCareState) {
    // With fillMaxHeight and SpaceBetween, the image stays pinned at the top and the text column
    // below it takes the remaining height.
    Column(
        modifier = Modifier
            .padding(horizontal = NNSpacings.spacing05.value)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {

        // The 16:9 ratio sets the height from the width. For example, a 360dp width gives a
        // 202.5dp image, cropped to fill and rounded at the corners.
        CoilImage(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(NNRadii.radiusSM.value)),
            contentScale = ContentScale.Crop,
            imageUrl = state.stepImageId,
            placeholder = CoilImagePlaceholder(R.drawable.recipe_card_placeholder),
            contentDescription = "option image"
        )

        // weight(1f) gives this column all the height left after the image. verticalScroll then
        // lets a long description or banner scroll inside that space while the image stays fixed.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
            // The text is centred only when currentStep is one past the last step. For example,
            // totalSteps 3 and currentStep 4 gives centred text, while currentStep 3 gives
            // start-aligned text. The description below uses the same rule.
            NNText(
                text = state.resumeTitle,
                style = NNStyles.heading2XLBold,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = NNSpacings.spacing03.value),
                color = NNColors.foregroundDefault,
                textAlign = if (state.currentStep == state.totalSteps + 1) TextAlign.Center else TextAlign.Start
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
            NNText(
                text = state.resumeDescription,
                style = NNStyles.textMDRegular,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = NNSpacings.spacing03.value),
                color = NNColors.foregroundDefault,
                textAlign = if (state.currentStep == state.totalSteps + 1) TextAlign.Center else TextAlign.Start
            )
            // The banner, and the spacer above it, appear only when the banner state marks it
            // visible.
            if (state.resumeBannerState.isVisible) {
                ShowInlineBanner(state)
            }
        }
    }
}

/**
 * Re-keyed on both statuses, so a change to either one runs the check again. Machine in-progress
 * states always send OnResumeInProgress, and so do the listed idle, standby and error states. A
 * null machine status, or any unlisted one, sends nothing.
 */
@Composable
private fun HandleMachineStatus(
    machineStatus: MachineStatus?,
    milkUnitStatus: MilkUnitStatus?,
    onEvent: (MachineCareEvent) -> Unit,
) {
    LaunchedEffect(machineStatus, milkUnitStatus) {
        when (machineStatus) {
            MachineStatus.RINSING_IN_PROGRESS -> onEvent(
                MachineCareEvent.OnResumeInProgress
            )

            MachineStatus.DESCALING_IN_PROGRESS -> onEvent(
                MachineCareEvent.OnResumeInProgress
            )

            MachineStatus.CLEANING_IN_PROGRESS -> onEvent(
                MachineCareEvent.OnResumeInProgress
            )

            MachineStatus.EMPTYING_IN_PROGRESS -> onEvent(
                MachineCareEvent.OnResumeInProgress
            )

            // A ready-to-descale or ready-to-rinse machine sends the event only when the milk unit
            // status is one of the listed values. For example, RINSING_READY with a null milk unit
            // status does nothing.
            MachineStatus.DESCALING_READY,
            MachineStatus.RINSING_READY -> when (milkUnitStatus) {
                MilkUnitStatus.OFFLINE,
                MilkUnitStatus.READY,
                MilkUnitStatus.BLOCKED_MENU,
                MilkUnitStatus.DESCALING_READY,
                MilkUnitStatus.DESCALING_ACTIVE,
                MilkUnitStatus.RINSING_ACTIVE,
                MilkUnitStatus.RINSING_READY -> onEvent(
                    MachineCareEvent.OnResumeInProgress
                )

                else -> {}
            }

            // These idle, reset and error states send the same event as the in-progress ones.
            MachineStatus.CAPSULE_READING,
            MachineStatus.DEVICE_ERROR,
            MachineStatus.READY,
            MachineStatus.STAND_BY,
            MachineStatus.LOW_POWER,
            MachineStatus.READY_FOR_SOFT_RESET,
            MachineStatus.READY_TOGGLE_CONNECTIVITY -> onEvent(
                MachineCareEvent.OnResumeInProgress
            )

            else -> { /* Do Nothing*/
            }
        }
    }


}


/**
 * Keyed on machine status only, so milk unit changes never run this check again. It sends the
 * event for a smaller set of states than HandleMachineStatus does.
 */
@Composable
private fun HandleMachineStatusForVMini(
    machineStatus: MachineStatus?,
    onEvent: (MachineCareEvent) -> Unit,
) {
    LaunchedEffect(machineStatus) {
        when (machineStatus) {
            MachineStatus.RINSING_IN_PROGRESS -> onEvent(
                MachineCareEvent.OnResumeInProgress
            )

            MachineStatus.DESCALING_IN_PROGRESS -> onEvent(
                MachineCareEvent.OnResumeInProgress
            )

            MachineStatus.CLEANING_IN_PROGRESS -> onEvent(
                MachineCareEvent.OnResumeInProgress
            )

            MachineStatus.EMPTYING_IN_PROGRESS -> onEvent(
                MachineCareEvent.OnResumeInProgress
            )


            // READY is the only non-running state that sends the event here. STAND_BY, LOW_POWER,
            // DEVICE_ERROR and the ready-to-rinse or ready-to-descale states fall through and do
            // nothing.
            MachineStatus.READY -> onEvent(
                MachineCareEvent.OnResumeInProgress
            )

            else -> { /* Do Nothing*/
            }
        }
    }


}

@Composable
private fun ShowInlineBanner(state: MachineCareState) {
    Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
    // isMilkWarning picks the milk-specific banner, which always uses the milky coffee icon.
    // Otherwise a generic inline banner is styled by the banner type. In both cases a null title
    // or description is shown as an empty string.
    if (state.resumeBannerState.isMilkWarning) {
        NNMCRinsingMilkWarningBanner(
            icon = NNIconImages.iconCoffeenoteMilky24,
            title = state.resumeBannerState.title.orEmpty(),
            description = state.resumeBannerState.description.orEmpty()
        )
    } else {
        NNBanner(
            modifier = Modifier,
            type = state.resumeBannerState.type,
            positioning = NNBannerPositioning.INLINE,
            title = state.resumeBannerState.title.orEmpty(),
            annotatedText = state.resumeBannerState.description.orEmpty()
        )
    }
}


/**
 * Shows the given title with a single close action at the end of the bar.
 */
@Composable
private fun TopAppBar(title: String, onEvent: (MachineCareEvent) -> Unit) {
    NNTopAppBar(
        title = title,
        titleType = TopBarTitleType.DEFAULT,
        actions = {
            Box(
                modifier = Modifier.expandedWindowSizeEndModifier()
                    .clickable {
                        // Tapping close sends OnStepExit. This is the screen's only exit path,
                        // because back presses are swallowed above.
                        onEvent(MachineCareEvent.OnStepExit)
                    },
                contentAlignment = Alignment.TopStart
            ) {
                NNIcon(
                    image = NNIconImages.iconSymbolClose24,
                    modifier = Modifier.size(NNSpacings.spacing06.value)
                )
            }
        }
    )
}
