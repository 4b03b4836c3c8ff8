/*
 * Composable building blocks for the home screen of a selected coffee machine: an action list, a
 * top bar, status banners, a machine card and a connectivity chip. Each reads the same HomeState
 * and reports user choices only by calling the onEvent callback with a HomeEvent, so navigation
 * and state changes happen in the caller. Pairing state and whether the machine's MAC address is
 * known decide what appears. ActionsList shows its full menu only in the exact complement of the
 * case where SettingsUpdateStatus shows the pairing banner. MachineBox nests ParameterComponent,
 * which gets its label, colours and fade from getParameterComponentUi.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNBannerType
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNGhostButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isBaristaType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isVertuoUpType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeState
import com.lanrevo.us.nespresso.nespressosmartmachines.util.FLOW
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MachineConnectivity
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getMachineName

/**
 * Builds the rounded card of home actions; the three Boolean flags pick the optional rows, while
 * Instructions and Settings always appear when the machine counts as paired and its MAC address is
 * known.
 */
@Composable
fun ActionsList(
    state: HomeState,
    onEvent: (HomeEvent) -> Unit,
    showRecipes: Boolean = false,
    showCupsizes: Boolean = false,
    showMachineCare: Boolean = true,
    onCoffeeVolumeClick: (() -> Unit)? = null
) {
    // Rows are disabled only while an update is in progress on a machine that is not of the
    // VertuoUp type; VertuoUp machines keep their actions usable during an update.
    val enabled = !(state.updateInProgress && state.selectedMachine.isVertuoUpType().not())
    // VertuoUp machines get a title covering volume and temperature; other machines get the
    // volume-only title.
    val coffeeVolumeText =
        if (state.selectedMachine.isVertuoUpType()) {
            stringResource(R.string.home_volume_temperature_title)
        } else {
            stringResource(R.string.home_volume_title)
        }
    // The same type check picks between the maintenance and machine-care wording for the care row.
    val machineMaintenanceText =
        if (state.selectedMachine.isVertuoUpType()) {
            stringResource(R.string.home_maintenance_title)
        } else {
            stringResource(R.string.home_machineCare_title)
        }
    Column(
        modifier = Modifier
            .background(
                NNColors.foregroundLight.value,
                RoundedCornerShape(NNRadii.radiusMD.value)
            )
            .clip(RoundedCornerShape(NNRadii.radiusMD.value)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // "!= false" is true when no machine is selected or its paired flag is null or true.
        // Together with a known MAC address this opens the full menu; otherwise only the
        // Instructions row is shown.
        if (state.selectedMachine?.isMachinePaired != false && state.isMachineMacAddressAvailable) {
            if (showRecipes) {
                // The recipes row does not send a HomeEvent. It calls the optional
                // onCoffeeVolumeClick, so when that is left null, tapping does nothing.
                NNListItem(
                    leadingIcon = NNIconImages.iconMachineBarista32,
                    trailingIcon = NNIconImages.iconSymbolChevronRight24,
                    text = stringResource(R.string.home_baristaRecipes_title),
                    textAlign = TextAlign.Start,
                    onActionClick = {
                        onCoffeeVolumeClick?.invoke()
                    },
                    enabled = enabled
                )
            }
            if (showCupsizes) {
                // Adds the "new" badge through OnCupCustomisationBadge and sends
                // OnCoffeeTempAndVolume without any machine id.
                NNListItem(
                    leadingIcon = NNIconImages.iconCupsizeCupsizesVl32,
                    trailingIcon = NNIconImages.iconSymbolChevronRight24,
                    text = coffeeVolumeText,
                    textAlign = TextAlign.Start,
                    customContent = { OnCupCustomisationBadge(state) },
                    onActionClick = { onEvent(HomeEvent.OnCoffeeTempAndVolume) },
                    enabled = enabled
                )
            }
            if (showMachineCare) {
                NNListItem(
                    leadingIcon = NNIconImages.iconMachineMachineCareVl32,
                    trailingIcon = NNIconImages.iconSymbolChevronRight24,
                    text = machineMaintenanceText,
                    textAlign = TextAlign.Start,
                    onActionClick = { onEvent(HomeEvent.OnMachineCare(state.selectedMachine?.id ?: "")) },
                    enabled = enabled
                )
            }
            // Passes the machine type's type value, which is null when no machine or no machine
            // type is available.
            NNListItem(
                leadingIcon = NNIconImages.iconMachineMachineTutorialVl32,
                trailingIcon = NNIconImages.iconSymbolChevronRight24,
                text = stringResource(R.string.home_instructions_title),
                textAlign = TextAlign.Start,
                onActionClick = {
                    val machineType = state.selectedMachine?.machineType
                    onEvent(HomeEvent.OnInstructions(machineType?.type))
                },
                enabled = enabled
            )
            // Only this row turns off showRightDivider, and it is always the last row of the
            // paired menu.
            NNListItem(
                leadingIcon = NNIconImages.iconMachineSettings32,
                trailingIcon = NNIconImages.iconSymbolChevronRight24,
                text = stringResource(R.string.home_settings_title),
                textAlign = TextAlign.Start,
                showRightDivider = false,
                onActionClick = {
                    onEvent(HomeEvent.OnSettings(state.selectedMachine?.id ?: ""))
                },
                enabled = enabled
            )
        } else {
            // In the unpaired or no-MAC case the Instructions event always carries a null type,
            // whatever machine is selected.
            NNListItem(
                leadingIcon = NNIconImages.iconMachineMachineTutorialVl32,
                trailingIcon = NNIconImages.iconSymbolChevronRight24,
                text = stringResource(R.string.home_instructions_title),
                textAlign = TextAlign.Start,
                onActionClick = {
                    onEvent(HomeEvent.OnInstructions(null))
                },
                enabled = enabled
            )
        }
    }
}

/**
 * Top app bar whose single action is a ghost button that sends OnAllMachinesClick.
 */
@Composable
fun HomeTopBar(onEvent: (HomeEvent) -> Unit) {
    NNTopAppBar(
        actions = {
            NNGhostButton(
                text = stringResource(R.string.home_allMachines_title),
                modifier = Modifier.padding(NNSpacings.spacing05.value),
                onClickAction = { onEvent(HomeEvent.OnAllMachinesClick) },
            )
        },
    )
}

/**
 * Shows a "new" chip until the user has tried cup customisation. After that it emits nothing, so
 * the row keeps no space for it.
 */
@Composable
fun OnCupCustomisationBadge(state: HomeState) {
    if (state.isUserTriedCupCustomisation.not()) {
        NNChip(
            padding = PaddingValues(
                vertical = NNSpacings.spacing01.value,
                horizontal = NNSpacings.spacing03.value
            ),
            backgroundColor = NNColors.backgroundMutedHighlight,
            textStyle = NNStyles.textXSMedium,
            text = stringResource(R.string.common_new)
        )
    }
}

/**
 * Inline banner prompting reconnection, followed by a spacer. The reconnect flow it starts depends
 * on whether the MAC address is known.
 */
@Composable
fun PairMachineComponent(
    onEvent: (HomeEvent) -> Unit,
    state: HomeState
) {
    NNBanner(
        type = NNBannerType.Default,
        positioning = NNBannerPositioning.INLINE,
        title = stringResource(id = R.string.home_notPaired_banner_title),
        annotatedText = stringResource(id = R.string.home_notPaired_banner_description),
        bannerAction = stringResource(id = R.string.common_reconnect),
        bannerActionCallback = {
            if (state.isMachineMacAddressAvailable.not()) { // Web registered
                // With no MAC address the machine is treated as web registered, so the
                // RECONNECT_WEB_REGISTRATION flow string is sent along with the possibly null
                // machine type.
                onEvent(
                    HomeEvent.OnReconnectMachine(
                        FLOW.RECONNECT_WEB_REGISTRATION.string,
                        state.selectedMachine?.machineType
                    )
                )
            } else {
                // With a known MAC address the plain RECONNECT flow is used.
                onEvent(
                    HomeEvent.OnReconnectMachine(
                        FLOW.RECONNECT.string,
                        state.selectedMachine?.machineType
                    )
                )
            }
        },
        bannerButtonType = NNButtonType.OUTLINE,
        modifier = Modifier
    )
    // The trailing spacer separates the banner from whatever follows. UpdateInProgressComponent
    // and UpdateRequiredComponent end with the same spacer.
    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
}

/**
 * Card with the machine image on the left and the connectivity chip on the right. The placeholder
 * is passed to CoilImage unchanged, and callers may pass null.
 */
@Composable
fun MachineBox(
    state: HomeState,
    icon: NNIconImage,
    placeholder: CoilImagePlaceholder? = CoilImagePlaceholder(),
) {
    // The outer box's height matches the size requested for the image, spacing11 plus spacing08,
    // and it centres the shorter coloured card vertically.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(NNSpacings.spacing11.value + NNSpacings.spacing08.value),
        contentAlignment = Alignment.CenterStart
    ) {
        // The coloured background box is capped at spacing10 in height, below the outer box's
        // height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = NNSpacings.spacing10.value)
                .background(
                    NNColors.foregroundMuted.value,
                    RoundedCornerShape(NNRadii.radiusMD.value)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(end = NNSpacings.spacing07.value),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The image URL comes from the selected machine and is null when no machine is
                // selected.
                CoilImage(
                    modifier = Modifier
                        .size(NNSpacings.spacing11.value + NNSpacings.spacing08.value)
                        .aspectRatio(1f),
                    imageUrl = state.selectedMachine?.imageUrl,
                    placeholder = placeholder
                )
                ParameterComponent(state, icon)
            }
        }
    }
}

/**
 * Full-width heading showing the name returned by getMachineName for a possibly null machine.
 */
@Composable
fun MachineName(machine: UserMachine?) {
    NNText(
        text = machine.getMachineName(),
        style = NNStyles.heading3XLBold,
        modifier = Modifier.fillMaxWidth(),
        textAlign = TextAlign.Start
    )
}

/**
 * Icon plus chip showing the machine's connection status; the icon is supplied by the caller.
 */
@Composable
fun ParameterComponent(
    state: HomeState,
    image: NNIconImage
) {
    // Destructures in the order ParameterComponentUi is built at the end of
    // getParameterComponentUi: label, background colour, alpha, text colour.
    val (text, color, alpha, textColor) = getParameterComponentUi(state)
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The icon is tinted with the background colour and faded by the same alpha as the chip.
        NNIcon(
            image = image,
            modifier = Modifier
                .size(NNSpacings.spacing06.value)
                .alpha(alpha),
            color = color
        )
        Spacer(modifier = Modifier.width(NNSpacings.spacing05.value))
        // Only the chip background takes the alpha; the label text is drawn with textColor at full
        // opacity.
        Box(
            modifier = Modifier
                .background(
                    color.value.copy(alpha = alpha),
                    RoundedCornerShape(NNRadii.radiusXS.value)
                )
                .padding(
                    horizontal = NNSpacings.spacing03.value,
                    vertical = NNSpacings.spacing02.value
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Up to two lines of text are allowed for longer status labels.
            NNText(
                text = text,
                style = NNStyles.textXSMedium,
                color = textColor,
                textAlign = TextAlign.Center,
                maxLines = 2
            )
        }
    }
}

/**
 * Alert-type banner with no action button, shown while machine software is updating.
 */
@Composable
fun UpdateInProgressComponent() {
    NNBanner(
        modifier = Modifier,
        type = NNBannerType.Alert,
        positioning = NNBannerPositioning.INLINE,
        title = stringResource(R.string.home_banner_machineSoftware_title),
        annotatedText = stringResource(R.string.home_banner_machineSoftware_inProgress_subtitle)
    )
    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
}

/**
 * Information-type banner whose button sends OnMoreInfoFota with the selected machine id, or an
 * empty id.
 */
@Composable
fun UpdateRequiredComponent(
    onEvent: (HomeEvent) -> Unit,
    state: HomeState,
) {
    NNBanner(
        modifier = Modifier,
        type = NNBannerType.Information,
        positioning = NNBannerPositioning.INLINE,
        title = stringResource(R.string.home_banner_machineSoftware_title),
        annotatedText = stringResource(R.string.home_banner_machineSoftware_available_subtitle),
        bannerAction = stringResource(R.string.home_banner_machineSoftware_button),
        bannerButtonType = NNButtonType.OUTLINE,
        bannerActionCallback = {
            onEvent(HomeEvent.OnMoreInfoFota(state.selectedMachine?.id ?: ""))
        }
    )
    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
}

@Composable
@Suppress("ComplexCondition")
fun SettingsUpdateStatus(
    state: HomeState,
    onEvent: (HomeEvent) -> Unit
) {
    // Exact complement of the full-menu condition in ActionsList: a machine flagged unpaired, or a
    // missing MAC address, shows only the pairing banner and nothing about updates.
    if (state.selectedMachine?.isMachinePaired == false || !state.isMachineMacAddressAvailable) {
        PairMachineComponent(onEvent, state)
    } else if (state.isMockDataEnabled) {
        UpdateRequiredComponent(onEvent, state)
    } else {
        // These checks are independent, so when both flags are set the in-progress banner appears
        // above the update-required banner.
        if (state.updateInProgress) {
            UpdateInProgressComponent()
        }
        if (state.updateRequired) {
            UpdateRequiredComponent(onEvent, state)
        }
    }
}

/**
 * Composable only because it reads string resources. Barista machines use isBaristaConnected plus
 * their paired flag; every other machine uses the machineConnectivity enum.
 */
@Composable
private fun getParameterComponentUi(state: HomeState): ParameterComponentUi {
    // Alpha for disconnected or unpaired states, which fades the icon and chip background
    // strongly; the full-opacity value below is for live states.
    val frontLightEnabledComponents = 0.1f
    val frontEnabledComponents = 1f

    // Declared without values. Kotlin's definite-assignment check forces every branch below to set
    // all four before the return.
    val text: String
    val color: NNColor
    val alpha: Float
    val componentColor: NNColor

    if (state.selectedMachine.isBaristaType()) {
        // Full styling needs both a live connection and a paired flag of exactly true.
        val isBaristaAndConnected = state.isBaristaConnected?.isConnected == true &&
                state.selectedMachine?.isMachinePaired == true
        // The pairing check comes first, so an unpaired barista that reports a connection is still
        // labelled not paired.
        text = when {
            state.selectedMachine?.isMachinePaired != true -> stringResource(R.string.home_notPaired_card)
            state.isBaristaConnected?.isConnected == true -> stringResource(R.string.common_connected)
            else -> stringResource(R.string.common_notConnected)
        }
        // Example: a paired barista that is not connected gets the "not connected" label with
        // backgroundDefault, alpha 0.1 and foregroundLight text.
        if (isBaristaAndConnected) {
            color = NNColors.backgroundSubtle
            alpha = frontEnabledComponents
            componentColor = NNColors.foregroundDefault
        } else {
            color = NNColors.backgroundDefault
            alpha = frontLightEnabledComponents
            componentColor = NNColors.foregroundLight
        }
    } else {
        // Used as an expression with no else branch, this when lists all four enum values, so
        // adding a MachineConnectivity value fails to compile here.
        text = when (state.machineConnectivity) {
            MachineConnectivity.CONNECTED -> stringResource(R.string.common_connected)
            MachineConnectivity.STAND_BY -> stringResource(R.string.common_standby)
            MachineConnectivity.NOT_CONNECTED -> stringResource(R.string.common_notConnected)
            MachineConnectivity.NOT_PAIRED -> stringResource(R.string.home_notPaired_card)
        }
        // STAND_BY differs from CONNECTED only in the background colour (borderDefault instead of
        // backgroundSubtle). NOT_CONNECTED and NOT_PAIRED share the faded styling in the else
        // branch.
        when (state.machineConnectivity) {
            MachineConnectivity.CONNECTED -> {
                color = NNColors.backgroundSubtle
                alpha = frontEnabledComponents
                componentColor = NNColors.foregroundDefault
            }
            MachineConnectivity.STAND_BY -> {
                color = NNColors.borderDefault
                alpha = frontEnabledComponents
                componentColor = NNColors.foregroundDefault
            }
            else -> {
                color = NNColors.backgroundDefault
                alpha = frontLightEnabledComponents
                componentColor = NNColors.foregroundLight
            }
        }
    }
    return ParameterComponentUi(text, color, alpha, componentColor)
}
