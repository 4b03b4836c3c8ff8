/*
 * Renders a cup customization screen where the user picks a volume and, on some machines, a
 * temperature for one cup, and forwards every choice and lifecycle signal to the caller as a
 * CoffeeVolumeEvent. The main composable reads the volume and temperature the machine already
 * stores for this cup and checks whether each matches one of the cup's low, target or high
 * presets. On first composition it either reports a machine-set value or preselects the matching
 * segments. LaunchedEffect blocks keyed on Unit sit inside state conditions, so each fires once
 * whenever its condition enters composition: to retry a save, to choose between saving and
 * emitting a failure, or to report the result in startCupCustomizationStatus. The busy, repair,
 * cooling-down and no-internet dialogs depend only on flags in the state.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.DialogProperties

import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonDimension
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNDialog
import com.lanrevo.nespresso.component.NNGhostButton
import com.lanrevo.nespresso.component.NNSegmentedControl
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.PrimaryCTABundle
import com.lanrevo.nespresso.component.SecondaryCTABundle
import com.lanrevo.nespresso.component.SegmentedControl
import com.lanrevo.nespresso.component.State
import com.lanrevo.nespresso.component.Style
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.component.Type
import com.lanrevo.nespresso.component.expandedWindowSizeEndModifier
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.Cup
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.CupCustomizationBanner
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.DeltaTemp
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.ValueTitle
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.Volume
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isVertuoUpType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toMachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImage
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImagePlaceholder
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.MachineBusyDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.MachineIsCoolingDownDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.MachineNeedsRepairDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNCoffeeVolumeBanner
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NoInternetDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.util.CupCustomizationFailureCodes
import com.lanrevo.us.nespresso.nespressosmartmachines.util.CupCustomizationUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
internal fun CoffeeVolumeDetailsScreen(
    state: CoffeeVolumeState,
    onEvent: (CoffeeVolumeEvent) -> Unit
) {
    // The empty handler consumes the system back press, so the screen can be left only through the
    // close icon in the top bar.
    BackHandler {}

    // These titles are resolved here because stringResource is composable and cannot be called
    // from handleCoffeeVolumeEvent, which runs inside a coroutine.
    val tryAgainTitle = stringResource(id = R.string.common_tryAgain)
    val customerSupportTitle = stringResource(id = R.string.common_contactCustomerCare)
    val dismissTitle = stringResource(id = R.string.common_dismiss)

    // The route of this screen is the tracking page for both failures built below.
    val currentScreen = Screen.CUP_SIZE_DETAILS
    // This failure is used once the error counter reaches its limit in emitCoffeeVolumeFailure,
    // and it offers customer support as its only tip.
    val somethingWentWrongFailure = Failure(
        title = stringResource(id = R.string.cupCustomization_error_somethingWrong_title),
        description = stringResource(id = R.string.cupCustomization_error_somethingWrong_description),
        checklist = listOf(FailureTip.CUSTOMER_SUPPORT),
        failureTrackingType = FailureTracking.SOMETHING_WRONG,
        failureTrackingPage = currentScreen.route
    )

    // This failure is used for the first errors. It carries the REQUEST_FAILED code and the power,
    // Wi-Fi and head checklist.
    val connectionLostFailure = Failure(
        title = stringResource(id = R.string.cupCustomization_error_noConnection_title),
        description = stringResource(id = R.string.cupCustomization_error_noConnection_description),
        type = FailureType.CONNECTION_LOST,
        code = CupCustomizationFailureCodes.REQUEST_FAILED.errorCode,
        checklist = listOf(FailureTip.POWER_ON, FailureTip.WIFI_CHECK, FailureTip.HEAD_CHECK),
        failureTrackingType = FailureTracking.NO_CONNECTION,
        failureTrackingPage = currentScreen.route
    )

    // The volume the machine reports for the selected cup id, taken from the machine's reported
    // volume customization.
    val preselectedVolume = CupCustomizationUtils.getSetCupVolume(
        volumeCustomization = state.selectedMachine?.machineStatus?.reported?.volumeCustomization,
        cupId = state.selectedCupSize?.id
    )

    // The value counts as valid when it equals any of the cup's three preset values. With low 25,
    // target 40 and high 110, a reported 40 is valid and a reported 60 is not. With no cup and no
    // reported value, both sides are null and the check yields true.
    val isValidVolumePreselected = preselectedVolume == state.selectedCupSize?.volume?.target?.value ||
            preselectedVolume == state.selectedCupSize?.volume?.low?.value ||
            preselectedVolume == state.selectedCupSize?.volume?.high?.value

    // The temperature the machine reports for this cup, read the same way as the volume but from
    // the temperature customization.
    val preselectedTemperature = CupCustomizationUtils.getSetCupTemperature(
        temperatureCustomization = state.selectedMachine?.machineStatus?.reported?.temperatureCustomization,
        cupId = state.selectedCupSize?.id
    )

    // This is the same preset match as for volume, checked against the cup's deltaTemp values.
    val isValidTemperaturePreselected = preselectedTemperature == state.selectedCupSize?.deltaTemp?.target?.value ||
            preselectedTemperature == state.selectedCupSize?.deltaTemp?.low?.value ||
            preselectedTemperature == state.selectedCupSize?.deltaTemp?.high?.value

    // The alert stays composed as long as the flag is set, and its dismissal is reported back as
    // an event.
    if (state.showLostConnectivityAlert) {
        ShowNNLostConnectivityAlert(onEvent)
    }

    // Because the effect sits inside the if, it runs once each time the flag turns true, not on
    // every recomposition. It saves through onSaveCupVolumeSettings, so a retry also diverts to
    // the old-capsule event when needed.
    if (state.retrySaveSettingsMachine) {
        LaunchedEffect(key1 = Unit) {
            onSaveCupVolumeSettings(
                viewState = state,
                onEvent = onEvent
            )
        }
    }

    // This runs only once, on first composition, with the values captured at that moment. Later
    // state changes do not repeat the screen tracking or the preselection.
    LaunchedEffect(key1 = Unit) {
        onEvent(CoffeeVolumeEvent.OnTrackCoffeeVolumeSelectionScreenEvent)
        handlePreselectedValues(
            viewState = state,
            preselectedVolume = preselectedVolume,
            preselectedTemperature = preselectedTemperature,
            isValidVolumePreselected = isValidVolumePreselected,
            isValidTemperaturePreselected = isValidTemperaturePreselected,
            onEvent = onEvent
        )
    }

    // The alert's own effect sends its tracking events once, when it enters composition.
    if (state.showVolumeSetByMachineAlert) {
        ShowVolumeSetByMachineAlert(
            preselectedVolume = preselectedVolume,
            preselectedTemperature = preselectedTemperature,
            onEvent = onEvent
        )
    }

    // When the state says the machine was not ready for saving, the readiness check runs once with
    // the state of that moment. It either saves or emits a failure event.
    if (!state.saveSettingsIsMachineReady) {
        LaunchedEffect(key1 = Unit) {
            handleCoffeeVolumeEvent(
                somethingWentWrongFailure = somethingWentWrongFailure,
                connectionLostFailure = connectionLostFailure,
                tryAgainTitle = tryAgainTitle,
                customerSupportTitle = customerSupportTitle,
                dismissTitle = dismissTitle,
                state = state,
                onEvent = onEvent
            )
        }
    }

    SetStatusBarColor(true)
    CoffeeVolumeDetailsContent(
        viewState = state,
        preselectedVolume = preselectedVolume,
        preselectedTemperature = preselectedTemperature,
        onEvent = onEvent
    )
    // Success and Error each emit their event once when their branch enters composition. Loading
    // emits nothing here. Elsewhere it blocks the close icon and puts the save button into its
    // loading state.
    when (val result = state.startCupCustomizationStatus) {
        is StartCupCustomizationStatus.Success -> {
            LaunchedEffect(key1 = Unit) {
                onEvent(CoffeeVolumeEvent.OnStartCupCustomizationSuccess)
            }
        }

        is StartCupCustomizationStatus.Error -> {
            LaunchedEffect(key1 = Unit) {
                // The failure and its button texts and actions are passed on unchanged from the
                // Error result.
                onEvent(
                    CoffeeVolumeEvent.OnCoffeeTempAndVolumeFailure(
                        failure = result.failure,
                        primaryCTAText = result.primaryCTAText,
                        secondaryCTAText = result.secondaryCTAText,
                        primaryFailureAction = result.primaryFailureAction,
                        secondaryFailureAction = result.secondaryFailureAction
                    )
                )
            }
        }

        else -> {}
    }
}

@Composable
@Preview(showBackground = true)
private fun CoffeeVolumeDetailsScreenPreview() {
    // This sample matches the cup's target preset, so the preview renders the Regular volume
    // segment as selected. The onEvent callback is a no-op, so the screen's effects have no
    // visible result.
    val valueTitle = ValueTitle(
        title = "common_regular",
        value = 40,
        description = "cupCustomization_ristretto_volume_target",
        disabled = false
    )
    // The low volume preset is disabled, so its segment renders DISABLED with "-" as the subtitle.
    // The three temperature presets all share the value 0.
    val cup = Cup(
        id = 1,
        index = 1,
        size = "cupCustomization_ristretto_size",
        hint = "Espresso hint",
        image = "espresso.png",
        imageDetail = "ristretto_detail.png",
        volume = Volume(
            low = ValueTitle(
                title = "common_shorter",
                value = 25,
                description = "cupCustomization_ristretto_volume_low",
                disabled = true
            ),
            target = ValueTitle(
                title = "common_regular",
                value = 40,
                description = "cupCustomization_ristretto_volume_target",
                disabled = false
            ),
            high = ValueTitle(
                title = "common_longer",
                value = 110,
                description = "cupCustomization_ristretto_volume_high",
                disabled = false
            )
        ),
        deltaTemp = DeltaTemp(
            low = ValueTitle(
                title = "common_cooler",
                value = 0,
                description = "0",
                disabled = false
            ),
            target = ValueTitle(
                title = "common_regular",
                value = 0,
                description = "0",
                disabled = false
            ),
            high = ValueTitle(
                title = "common_hotter",
                value = 0,
                description = "0",
                disabled = false
            )
        ),
        banners = listOf(
            CupCustomizationBanner(
                title = "",
                description = "cupCustomization_banner_first_description",
                icon = "cupCustomization_banner_cup_icon"
            )
        )
    )
    CoffeeVolumeDetailsScreen(
        state = CoffeeVolumeState(
            selectedCupSize = cup,
            selectedVolume = valueTitle
        ),
        onEvent = {}
    )
}

@Composable
private fun CoffeeVolumeDetailsContent(
    viewState: CoffeeVolumeState,
    preselectedVolume: Int?,
    preselectedTemperature: Int?,
    onEvent: (CoffeeVolumeEvent) -> Unit
) {
    // The layout has a top bar, a scrolling body and the action buttons drawn over the bottom of
    // the same Box, followed by the state-driven dialogs.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .windowInsetsPadding(WindowInsets.systemBars),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NNTopAppBar(
            titleType = TopBarTitleType.DEFAULT,
            navigationIcon = {
                Box(
                    modifier = Modifier
                        .expandedWindowSizeEndModifier()
                        .clickable {
                            // Closing is ignored while startCupCustomizationStatus is Loading, so
                            // the user cannot leave while a save is running.
                            if (viewState.startCupCustomizationStatus != StartCupCustomizationStatus.Loading) {
                                onEvent(CoffeeVolumeEvent.OnBack)
                            }
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    NNIcon(
                        NNIconImages.iconSymbolClose24,
                        Modifier
                            .size(NNSpacings.spacing06.value)
                            .align(Alignment.CenterStart)
                    )
                }
            }
        )

        // The Box stacks its children, so the actions Column declared after the scroll Column is
        // drawn on top of it.
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // The body scrolls independently of the actions, which stay pinned at the bottom.
            Column(
                modifier = Modifier
                    .padding(horizontal = NNSpacings.spacing05.value)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CoilImage(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(16f / 9f),
                    imageUrl = viewState.selectedCupSize
                        ?.imageDetailUrl
                        ?.takeIf { it.isNotBlank() },
                    placeholder = CoilImagePlaceholder(R.drawable.recipe_card_placeholder)
                )

                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))

                // The cup's size key is mapped to a string resource id through
                // CupCustomizationUtils.
                NNText(
                    text = stringResource(
                        id = CupCustomizationUtils.getCupCustomizationStringResource(
                            viewState.selectedCupSize?.size
                        )
                    ),
                    style = NNStyles.heading3XLBold,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))

                VolumeControl(
                    viewState = viewState,
                    onEvent = onEvent
                )

                // The temperature control appears only when isVertuoUpType holds for the selected
                // machine. Otherwise only volume can be changed.
                if (viewState.selectedMachine.isVertuoUpType()) {
                    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
                    TemperatureControl(
                        viewState = viewState,
                        onEvent = onEvent
                    )
                }

                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))

                // Each banner's icon key and description key are mapped through
                // CupCustomizationUtils, and the description is shown as the banner text.
                viewState.selectedCupSize?.banners?.forEach { banner ->
                    NNCoffeeVolumeBanner(
                        modifier = Modifier.fillMaxWidth(),
                        systemImageName = CupCustomizationUtils.getCupCustomizationDetailBannerIcon(
                            banner.icon
                        ),
                        title = stringResource(
                            id = CupCustomizationUtils.getCupCustomizationStringResource(
                                banner.description
                            )
                        )
                    )
                }

                // The extra bottom space lets the last banner scroll clear of the buttons drawn
                // over the bottom of the Box.
                Spacer(modifier = Modifier.height(NNSpacings.spacing11.value))
            }

            // The bottom-centre alignment pins the save and reset buttons over the end of the
            // scrolling content.
            Column(
                modifier = Modifier.align(Alignment.BottomCenter),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Actions(
                    viewState = viewState,
                    preselectedVolume = preselectedVolume,
                    preselectedTemperature = preselectedTemperature,
                    onEvent = onEvent
                )
            }
        }
    }

    // These dialogs sit outside the Column, and each decides for itself from a state flag whether
    // it shows.
    HandleMachineBusyDialog(
        viewState = viewState,
        onEvent = onEvent
    )

    HandleMachineNeedsRepairDialog(
        viewState = viewState,
        onEvent = onEvent
    )

    HandleMachineIsCoolingDownDialog(
        viewState = viewState,
        onEvent = onEvent
    )

    HandleNoInternetDialog(
        viewState = viewState,
        onEvent = onEvent
    )
}

@Composable
private fun TemperatureControl(
    viewState: CoffeeVolumeState,
    onEvent: (CoffeeVolumeEvent) -> Unit
) {
    // Re-create the segmented control whenever the selected temperature changes
    key(viewState.selectedTemperature?.value) {
        // The tapped index maps onto the list below in the order low, target, high, which is the
        // segment order built by createTemperatureSegments. A missing preset is sent as null.
        NNSegmentedControl(
            segments = SegmentedControl.Segments(
                createTemperatureSegments(
                    viewState = viewState
                )
            ),
            sizeClass = SegmentedControl.SizeClass.SMALL,
            onTapItem = { segmentIndex ->
                val listTemperature = listOf(
                    viewState.selectedCupSize?.deltaTemp?.low,
                    viewState.selectedCupSize?.deltaTemp?.target,
                    viewState.selectedCupSize?.deltaTemp?.high
                )
                onEvent(CoffeeVolumeEvent.OnTemperatureClick(temperatureType = listTemperature[segmentIndex]))
            }
        )
    }
}

@Composable
private fun VolumeControl(
    viewState: CoffeeVolumeState,
    onEvent: (CoffeeVolumeEvent) -> Unit
) {
    // Re-create the segmented control whenever the selected volume changes
    key(viewState.selectedVolume?.value) {
        // Tap indices follow the low, target, high order of createVolumeSegments. The matching
        // ValueTitle, possibly null, is sent as OnVolumeClick.
        NNSegmentedControl(
            segments = SegmentedControl.Segments(
                createVolumeSegments(
                    viewState = viewState
                )
            ),
            sizeClass = SegmentedControl.SizeClass.SMALL,
            onTapItem = { segmentIndex ->
                val listVolume = listOf(
                    viewState.selectedCupSize?.volume?.low,
                    viewState.selectedCupSize?.volume?.target,
                    viewState.selectedCupSize?.volume?.high
                )
                onEvent(CoffeeVolumeEvent.OnVolumeClick(volumeType = listVolume[segmentIndex]))
            }
        )
    }
}

/**
 * This wraps the five failure parts into a single event. It is called only from
 * emitCoffeeVolumeFailure.
 */
private fun createTempAndVolumeFailureEvent(
    failure: Failure,
    primaryCTAText: String,
    secondaryCTAText: String,
    primaryFailureAction: FailureAction,
    secondaryFailureAction: FailureAction
): CoffeeVolumeEvent.OnCoffeeTempAndVolumeFailure {
    return CoffeeVolumeEvent.OnCoffeeTempAndVolumeFailure(
        failure = failure,
        primaryCTAText = primaryCTAText,
        secondaryCTAText = secondaryCTAText,
        primaryFailureAction = primaryFailureAction,
        secondaryFailureAction = secondaryFailureAction
    )
}

/**
 * Builds the cooler, regular and hotter segments from the cup's deltaTemp. Unlike the volume
 * segments, these have no subtitle.
 */
@Composable
private fun createTemperatureSegments(viewState: CoffeeVolumeState): List<SegmentedControl.Segment> {
    val deltaTemp = viewState.selectedCupSize?.deltaTemp

    return listOf(
        Triple(
            stringResource(R.string.common_cooler),
            deltaTemp?.low,
            deltaTemp?.low?.disabled == true
        ),
        Triple(
            stringResource(R.string.common_regular),
            deltaTemp?.target,
            deltaTemp?.target?.disabled == true
        ),
        Triple(
            stringResource(R.string.common_hotter),
            deltaTemp?.high,
            deltaTemp?.high?.disabled == true
        )
    ).map { (title, value, isDisabled) ->
        SegmentedControl.Segment(
            state = when {
                // The disabled check comes first, so a disabled preset is never shown as selected
                // even when it equals the selection.
                isDisabled -> SegmentedControl.State.DISABLED
                // The selection is compared to the preset with ==. With no cup and no selected
                // temperature, both sides are null and every segment reports SELECTED.
                viewState.selectedTemperature == value -> SegmentedControl.State.SELECTED
                else -> SegmentedControl.State.DEFAULT
            },
            title = title,

        )
    }
}

/**
 * Builds the shorter, regular and longer segments from the cup's volume presets.
 */
@Composable
private fun createVolumeSegments(viewState: CoffeeVolumeState): List<SegmentedControl.Segment> {
    val volume = viewState.selectedCupSize?.volume

    return listOf(
        Triple(
            stringResource(R.string.common_shorter),
            volume?.low,
            volume?.low?.disabled == true
        ),
        Triple(
            stringResource(R.string.common_regular),
            volume?.target,
            volume?.target?.disabled == true
        ),
        Triple(
            stringResource(R.string.common_longer),
            volume?.high,
            volume?.high?.disabled == true
        )
    ).map { (title, valueTitle, isDisabled) ->
        SegmentedControl.Segment(
            state = when {
                // Disabled takes priority over selected, the same as for the temperature segments.
                isDisabled -> SegmentedControl.State.DISABLED
                // In the preview, the selected value is equal to the target preset, so only the
                // Regular segment is SELECTED.
                viewState.selectedVolume == valueTitle -> SegmentedControl.State.SELECTED
                else -> SegmentedControl.State.DEFAULT
            },
            title = title,
            subTitle = when {
                // A disabled preset shows "-" in place of its mapped title. Only enabled presets
                // resolve their title key to a string resource.
                isDisabled -> "-"
                else -> stringResource(
                    id = CupCustomizationUtils.getCupCustomizationStringResource(
                        valueTitle?.title
                    )
                )
            }
        )
    }
}

@Composable
private fun Actions(
    viewState: CoffeeVolumeState,
    preselectedVolume: Int?,
    preselectedTemperature: Int?,
    onEvent: (CoffeeVolumeEvent) -> Unit
) {
    // The save button states are checked in order, and the first match wins.
    NNTextButton(
        modifier = Modifier
            .fillMaxWidth()
            .background(NNColors.backgroundSubtle.value)
            .padding(NNSpacings.spacing05.value),
        text = stringResource(R.string.common_save),
        type = NNButtonType.SECONDARY,
        dimension = NNButtonDimension.LARGE,
        state = when {
            // With nothing selected for either value, there is nothing to save.
            viewState.selectedVolume == null && viewState.selectedTemperature == null -> NNButtonState.DISABLED
            // When both selections equal what the machine already stores, saving would change
            // nothing. For example, a reported volume of 40 with the selected 40, and no
            // temperature on either side (null == null), gives DISABLED.
            isVolumeSelected(preselectedVolume, viewState.selectedVolume) && isTemperatureSelected(preselectedTemperature, viewState.selectedTemperature) -> NNButtonState.DISABLED
            // Loading is checked after the two disabled cases, so an unchanged selection stays
            // DISABLED even while Loading.
            viewState.startCupCustomizationStatus == StartCupCustomizationStatus.Loading -> NNButtonState.LOADING
            else -> NNButtonState.DEFAULT
        },
        onClick = {
            onSaveCupVolumeSettings(viewState = viewState, onEvent = onEvent)
        }
    )

    // Reset is offered only when the state says the current values are not the defaults.
    NNGhostButton(
        modifier = Modifier.padding(bottom = NNSpacings.spacing05.value),
        text = stringResource(R.string.cupCustomization_error_differentFromTarget_resetToDefault),
        type = Type.PADDED,
        state = if (viewState.isDefaultValues) State.DISABLED else State.DEFAULT,
        style = Style.BLACK,
        onClickAction = {
            onResetToDefaultClick(onEvent)
        }
    )
}

/**
 * Sends the same reset event as the primary button of the set-by-machine alert.
 */
private fun onResetToDefaultClick(onEvent: (CoffeeVolumeEvent) -> Unit) {
    onEvent(CoffeeVolumeEvent.OnResetToDefault)
}

/**
 * The save path is shared by the save button and the retry effect.
 */
private fun onSaveCupVolumeSettings(
    viewState: CoffeeVolumeState,
    onEvent: (CoffeeVolumeEvent) -> Unit
) {
    // Only OLD_CAPSULE_DETECTED diverts the save. Every other mapped status, including an absent
    // one, proceeds to OnSaveCupVolumeSettings.
    when (viewState.userMachineStatus?.reported?.machineStatus.toMachineStatus()) {
        MachineStatus.OLD_CAPSULE_DETECTED -> {
            onEvent(CoffeeVolumeEvent.OnOldCapsuleDetected)
        }

        else -> {
            onEvent(CoffeeVolumeEvent.OnSaveCupVolumeSettings)
        }
    }
}

/**
 * There are three outcomes. A non-null reported volume that matches no preset takes the
 * machine-set path. A matching volume preselects segments and sends funnel tracking. A null volume
 * with no match does nothing.
 */
private fun handlePreselectedValues(
    viewState: CoffeeVolumeState,
    preselectedVolume: Int?,
    preselectedTemperature: Int?,
    isValidVolumePreselected: Boolean,
    isValidTemperaturePreselected: Boolean,
    onEvent: (CoffeeVolumeEvent) -> Unit
) {
    // Emit OnPersonalizedVolumeSetByMachine if volume is not null and not valid
    if (isVolumePreselectedInvalid(preselectedVolume, isValidVolumePreselected)) {
        // With presets 25, 40 and 110 and a reported 60, this branch runs and reports the
        // mismatch. The tracking event then carries the raw reported volume and temperature.
        onEvent(CoffeeVolumeEvent.OnPersonalizedVolumeSetByMachine)
        onEvent(
            CoffeeVolumeEvent.OnTrackCoffeeVolumeSelectionFunnelWhenByMachineEvent(
                preselectedVolume = preselectedVolume,
                preSelectedTemp = preselectedTemperature
            )
        )
    } else if (isValidVolumePreselected) {
        val selectedCupSize = viewState.selectedCupSize
        val valueTitleVolume = findMatchingVolumeTitle(preselectedVolume, selectedCupSize?.volume)
        // The preset is applied only when nothing is selected yet, so an existing selection in the
        // state is not overwritten.
        if (viewState.selectedVolume == null) {
            emitVolumeClick(onEvent, valueTitleVolume)
        }

        // A temperature that matches no preset is not reported as machine-set. It is simply left
        // unselected and tracked as null.
        val valueTitleTemp = if (isValidTemperaturePreselected) {
            findMatchingTemperatureTitle(preselectedTemperature, selectedCupSize?.deltaTemp)
        } else {
            null
        }

        if (valueTitleTemp != null && viewState.selectedTemperature == null) {
            emitTemperatureClick(onEvent, valueTitleTemp)
        }
        // Funnel tracking always runs in this branch, even when neither value could be matched to
        // a preset.
        onEvent(
            CoffeeVolumeEvent.OnTrackCoffeeVolumeSelectionFunnelEvent(
                selectedVolume = valueTitleVolume,
                selectedTemp = valueTitleTemp
            )
        )
    }
}

/**
 * A null reported volume never counts as invalid, so it cannot trigger the machine-set path.
 */
private fun isVolumePreselectedInvalid(
    preselectedVolume: Int?,
    isValidVolumePreselected: Boolean
) = preselectedVolume != null && !isValidVolumePreselected

/**
 * The when branches compare against target, then low, then high, and the first equal value wins.
 * With the preview's temperatures all 0, a reported 0 resolves to the target preset.
 */
private fun findMatchingVolumeTitle(preselectedVolume: Int?, volume: Volume?) = when (preselectedVolume) {
    volume?.target?.value -> volume?.target
    volume?.low?.value -> volume?.low
    volume?.high?.value -> volume?.high
    else -> null
}

/**
 * Uses the same target, low, high priority as findMatchingVolumeTitle, applied to the deltaTemp
 * presets.
 */
private fun findMatchingTemperatureTitle(preselectedTemperature: Int?, temperature: DeltaTemp?) =
    when (preselectedTemperature) {
        temperature?.target?.value -> temperature?.target
        temperature?.low?.value -> temperature?.low
        temperature?.high?.value -> temperature?.high
        else -> null
    }

/**
 * A null match sends no click, so the volume selection stays as it was.
 */
private fun emitVolumeClick(
    onEvent: (CoffeeVolumeEvent) -> Unit,
    valueTitleVolume: ValueTitle?
) {
    if (valueTitleVolume != null) {
        onEvent(CoffeeVolumeEvent.OnVolumeClick(volumeType = valueTitleVolume))
    }
}

/**
 * A null match sends no click, so the temperature selection stays as it was.
 */
private fun emitTemperatureClick(
    onEvent: (CoffeeVolumeEvent) -> Unit,
    valueTitleTemp: ValueTitle?
) {
    if (valueTitleTemp != null) {
        onEvent(CoffeeVolumeEvent.OnTemperatureClick(temperatureType = valueTitleTemp))
    }
}

/**
 * Compares by numeric value only. A null reported volume equals a null selection, so absent values
 * count as already selected.
 */
private fun isVolumeSelected(
    preselectedVolume: Int?,
    selectedVolume: ValueTitle?
) = preselectedVolume == selectedVolume?.value

/**
 * Uses the same rule for temperature: null on both sides counts as a match.
 */
private fun isTemperatureSelected(
    preselectedTemperature: Int?,
    selectedTemperature: ValueTitle?
) = preselectedTemperature == selectedTemperature?.value

/**
 * The machine is ready only when Connected is exactly true, so null counts as not connected, and
 * the mapped reported status is READY.
 */
private fun isMachineReady(
    viewState: CoffeeVolumeState
) = viewState.selectedMachine?.machinePresence?.Connected == true &&
        viewState.userMachineStatus?.reported?.machineStatus.toMachineStatus() == MachineStatus.READY

/**
 * When the machine is ready, this saves directly, skipping the old-capsule check in
 * onSaveCupVolumeSettings. Otherwise it delegates to emitCoffeeVolumeFailure with the prebuilt
 * failures and titles.
 */
fun handleCoffeeVolumeEvent(
    somethingWentWrongFailure: Failure,
    connectionLostFailure: Failure,
    tryAgainTitle: String,
    customerSupportTitle: String,
    dismissTitle: String,
    state: CoffeeVolumeState,
    onEvent: (CoffeeVolumeEvent) -> Unit
) {
    when {
        isMachineReady(viewState = state) -> {
            onEvent(CoffeeVolumeEvent.OnSaveCupVolumeSettings)
        }

        else -> {
            emitCoffeeVolumeFailure(
                somethingWentWrongFailure = somethingWentWrongFailure,
                connectionLostFailure = connectionLostFailure,
                customerSupportTitle = customerSupportTitle,
                tryAgainTitle = tryAgainTitle,
                dismissTitle = dismissTitle,
                viewState = state,
                onEvent = onEvent
            )
        }
    }
}

private fun emitCoffeeVolumeFailure(
    somethingWentWrongFailure: Failure,
    connectionLostFailure: Failure,
    customerSupportTitle: String,
    tryAgainTitle: String,
    dismissTitle: String,
    viewState: CoffeeVolumeState,
    onEvent: (CoffeeVolumeEvent) -> Unit
) {
    // The choice depends on errorCounter. Counts 0, 1 and 2 give the connection-lost failure with
    // Try again and customer support. A count of 3 or more gives the something-wrong failure with
    // customer support and Dismiss.
    onEvent(
        if (viewState.errorCounter < 3) {
            createTempAndVolumeFailureEvent(
                failure = connectionLostFailure,
                primaryCTAText = tryAgainTitle,
                secondaryCTAText = customerSupportTitle,
                primaryFailureAction = FailureAction.TRY_AGAIN,
                secondaryFailureAction = FailureAction.CUSTOMER_SUPPORT
            )
        } else {
            createTempAndVolumeFailureEvent(
                failure = somethingWentWrongFailure,
                primaryCTAText = customerSupportTitle,
                secondaryCTAText = dismissTitle,
                primaryFailureAction = FailureAction.CUSTOMER_SUPPORT,
                secondaryFailureAction = FailureAction.DISMISS
            )
        }
    )
}

@Composable
private fun ShowVolumeSetByMachineAlert(
    preselectedVolume: Int?,
    preselectedTemperature: Int?,
    onEvent: (CoffeeVolumeEvent) -> Unit
) {
    // The two tracking events are sent once, when the alert enters composition.
    LaunchedEffect(Unit) {
        onEvent(CoffeeVolumeEvent.OnTrackCoffeeVolumeSelectionByMachineScreenEvent)
        onEvent(
            CoffeeVolumeEvent.OnTrackCoffeeVolumeSelectionByMachineFunnelEvent(
                preselectedVolume = preselectedVolume,
                preSelectedTemp = preselectedTemperature
            )
        )
    }

    // The dismiss request is a no-op here. The dialog leaves the screen only when the caller stops
    // composing it, which is driven by showVolumeSetByMachineAlert.
    NNDialog(
        title = stringResource(R.string.cupCustomization_error_differentFromTarget_title),
        onDismissRequest = {},
        modifier = Modifier,
        properties = DialogProperties(
            dismissOnClickOutside = true
        ),
        description = stringResource(R.string.cupCustomization_error_differentFromTarget_description),
        primaryCTA = PrimaryCTABundle(
            text = stringResource(R.string.cupCustomization_error_differentFromTarget_resetToDefault),
            initialState = NNButtonState.DEFAULT,
            onClickAction = { onEvent(CoffeeVolumeEvent.OnResetToDefault) }
        ),
        secondaryCTA = SecondaryCTABundle(
            text = stringResource(R.string.cupCustomization_error_differentFromTarget_keepSettings),
            onClickAction = { onEvent(CoffeeVolumeEvent.OnKeepMachineSettings) }
        ),
        titleMaxLines = 3,
        descriptionMaxLines = 14
    )
}

@Composable
@Preview(showBackground = false)
private fun ShowVolumeSetByMachineAlertPreview() {
    // The preview uses zero for both reported values and a no-op event handler.
    ShowVolumeSetByMachineAlert(
        preselectedVolume = 0,
        preselectedTemperature = 0,
        onEvent = {}
    )
}

@Composable
private fun ShowNNLostConnectivityAlert(onEvent: (CoffeeVolumeEvent) -> Unit) {
    // Dismissing the alert is forwarded to the caller, which owns showLostConnectivityAlert.
    NNLostConnectivityAlert {
        onEvent(CoffeeVolumeEvent.OnLostConnectivityAlertDismiss)
    }
}

@Composable
private fun HandleMachineBusyDialog(
    viewState: CoffeeVolumeState,
    onEvent: (CoffeeVolumeEvent) -> Unit
) {
    // The dialog is shown only while showMachineBusyDialog is true, and closing it sends the
    // dismiss event.
    if (viewState.showMachineBusyDialog) {
        MachineBusyDialog(
            description = stringResource(R.string.common_busy_description),
            onDismiss = {
                onEvent(CoffeeVolumeEvent.OnDismissMachineBusyDialog)
            }
        )
    }
}

@Composable
private fun HandleMachineIsCoolingDownDialog(
    viewState: CoffeeVolumeState,
    onEvent: (CoffeeVolumeEvent) -> Unit
) {
    // The dialog is shown only while showMachineIsCoolingDownDialog is true.
    if (viewState.showMachineIsCoolingDownDialog) {
        MachineIsCoolingDownDialog(
            onDismiss = {
                onEvent(CoffeeVolumeEvent.OnDismissMachineCoolingDownDialog)
            }
        )
    }
}

@Composable
private fun HandleMachineNeedsRepairDialog(
    viewState: CoffeeVolumeState,
    onEvent: (CoffeeVolumeEvent) -> Unit
) {
    // Contacting support first navigates to customer support, then sends the dismiss event, so the
    // dialog flag is cleared as well.
    if (viewState.showMachineNeedsRepairDialog) {
        MachineNeedsRepairDialog(
            onContactSupport = {
                onEvent(CoffeeVolumeEvent.OnNavigateToCustomerSupport)
                onEvent(CoffeeVolumeEvent.OnDismissMachineNeedsRepairDialog)
            },
            onDismiss = {
                onEvent(CoffeeVolumeEvent.OnDismissMachineNeedsRepairDialog)
            }
        )
    }
}

@Composable
private fun HandleNoInternetDialog(
    viewState: CoffeeVolumeState,
    onEvent: (CoffeeVolumeEvent) -> Unit
) {
    // Retrying dismisses the dialog and then saves directly, without passing through the
    // old-capsule check in onSaveCupVolumeSettings.
    if (viewState.showNoInternetDialog) {
        NoInternetDialog(
            onRetry = {
                onEvent(CoffeeVolumeEvent.OnDismissNoInternetDialog)
                onEvent(CoffeeVolumeEvent.OnSaveCupVolumeSettings)
            },
            onDismiss = {
                onEvent(CoffeeVolumeEvent.OnDismissNoInternetDialog)
            }
        )
    }
}
