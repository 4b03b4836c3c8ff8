/*
 * Drives the first water hardness step from changes in state. On entry it asks for the option data
 * and tracks the view. It then watches getWaterHardnessStatus and waterHardnessErrorType and sends
 * a success or failure event, leaving navigation to the handler. The title, description and image
 * come from state, and a loader dialog covers the screen while the read is Loading.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImage
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImagePlaceholder
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLoaderDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * The first water hardness step: test the water with the strip. Going on reads the level the
 * machine holds; the setting screen follows once it is read, the error screen when the machine
 * cannot be reached.
 */
@Composable
fun MachineCareWaterHardnessTestWaterScreen(
    state: MachineCareState,
    onEvent: (MachineCareEvent) -> Unit,
) {
    // Keyed on Unit, so both events are sent once per entry into composition, with OnOptionInit
    // always going before the tracking event.
    LaunchedEffect(Unit) {
        onEvent(MachineCareEvent.OnOptionInit)
        onEvent(MachineCareEvent.OnTrackScreenWaterHardnessTestWater)
    }
    // Re-runs whenever either key changes, and also on every fresh entry into composition, using
    // whatever values state still holds at that moment. Success is checked first, so when the
    // status is Success and an error type is also set, only the success event is sent. When
    // neither holds, nothing is sent.
    LaunchedEffect(state.getWaterHardnessStatus, state.waterHardnessErrorType) {
        when {
            state.getWaterHardnessStatus == GetWaterHardnessStatus.Success -> onEvent(MachineCareEvent.OnGetWaterHardnessSuccess)
            state.waterHardnessErrorType != null -> onEvent(MachineCareEvent.OnBLEWaterHardnessFailureScreen)
        }
    }
    SetStatusBarColor(true)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .windowInsetsPadding(WindowInsets.systemBars)
            .testTag(Screen.MACHINE_CARE_WATER_HARDNESS_TEST.route),
    ) {
        // The arrow sends OnOptionBack. There is no BackHandler here, so system back is not
        // intercepted by this composable.
        NNTopAppBar(
            title = stringResource(R.string.waterHardness_step_first_navTitle),
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = "back",
                    onClick = { onEvent(MachineCareEvent.OnOptionBack) },
                )
            },
        )
        // Takes the space between the app bar and the button column, so the two actions stay fixed
        // at the bottom while the content scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Top,
        ) {
            CoilImage(
                modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
                contentScale = ContentScale.Crop,
                imageUrl = state.waterHardnessInfoImageUrl.ifBlank { null },
                placeholder = CoilImagePlaceholder(R.drawable.recipe_card_placeholder),
                contentDescription = "water hardness test",
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            // The title and description are read from state, unlike the tip below, which is a
            // fixed string resource.
            NNText(text = state.optionTitle, style = NNStyles.heading2XLBold, modifier = Modifier.fillMaxWidth())
            Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
            NNText(text = state.optionDescription, style = NNStyles.textMDRegular, modifier = Modifier.fillMaxWidth())
            Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
            NNText(
                text = stringResource(R.string.waterHardness_step_first_tip),
                style = NNStyles.textSMRegular,
                color = NNColors.foregroundSubtle,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        Column(modifier = Modifier.padding(NNSpacings.spacing05.value)) {
            // Only sends OnSetWaterHardnessClick. The Loading dialog and the success or failure
            // events that follow come back through the state watched by the effect above.
            NNTextButton(
                text = stringResource(R.string.waterHardness_info_actionTitle),
                modifier = Modifier.fillMaxWidth(),
                type = NNButtonType.SECONDARY,
                onClick = { onEvent(MachineCareEvent.OnSetWaterHardnessClick) },
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
            NNTextButton(
                text = stringResource(R.string.waterHardness_info_secondActionTitle),
                modifier = Modifier.fillMaxWidth(),
                type = NNButtonType.OUTLINE,
                onClick = { onEvent(MachineCareEvent.OnDoNotHaveStripTest) },
            )
        }
    }
    // Drawn after the Column so it sits over the content. It is shown only while the status is
    // Loading, so Success or any other status removes it on the next recomposition.
    if (state.getWaterHardnessStatus == GetWaterHardnessStatus.Loading) NNLoaderDialog()
}
