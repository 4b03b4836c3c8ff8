package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isVertuoUpType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNWaterHardnessIndicator
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun MachineCareWaterHardnessSettingsSaveScreen(
    state: MachineCareState,
    onEvent: (MachineCareEvent) -> Unit
) {
    // Keyed on Unit so the saved-screen tracking event fires once per entry into composition, not
    // on each recomposition.
    LaunchedEffect(key1 = Unit) {
        onEvent(MachineCareEvent.OnTrackWaterHardnessSettingsSavedScreenEvent)
    }

    // Swallow system back presses on this screen
    BackHandler {
        // do nothing
    }

    // Status bar uses dark-mode styling to match this screen's background.
    SetStatusBarColor(darkIcons = true)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top
    ) {
        NNTopAppBar(
            titleType = TopBarTitleType.DEFAULT
        )
        // Navigation bar insets go on the inner column only, so the background still fills behind
        // the bar.
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(horizontal = NNSpacings.spacing05.value, vertical = NNSpacings.spacing07.value),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            WaterHardnessContent(state)
            // The weighted spacer takes all leftover height, pinning the Done button to the bottom
            // above the navigation bar.
            Spacer(modifier = Modifier.weight(1f))
            // This button is the only way out, since back presses are swallowed; it sends the user
            // back to machine care.
            NNTextButton(
                text = stringResource(id = R.string.waterHardness_done_actionButton),
                modifier = Modifier.fillMaxWidth(),
                type = NNButtonType.SECONDARY,
                onClick = {
                    onEvent(MachineCareEvent.OnBackToMachineCare)
                }
            )

        }

    }


}

@Composable
private fun WaterHardnessContent(
    state: MachineCareState
) {
    NNIcon(
        modifier = Modifier.size(NNSpacings.spacing07.value),
        icon = NNIconImages.iconSymbolCheck24
    )
    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
    NNText(
        text = stringResource(id = R.string.waterHardness_saved_title),
        style = NNStyles.heading2XLBold,
    )
    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
    NNText(
        text = stringResource(id = R.string.waterHardness_saved_description),
        style = NNStyles.textMDRegular,
    )
    Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
    // With no selected option the level text gets an empty string, so only the label is shown, not
    // 1 as in the indicator.
    NNText(
        text = stringResource(
            id = R.string.waterHardness_level,
            state.waterHardnessOptions.firstOrNull{
                it.selected
            }?.levelValue?.toString() ?: ""
        ),
        style = NNStyles.textSMMedium,
    )
    Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
    // The indicator level falls back to 1 when no option is selected, and drops by 1 for Vertuo Up
    // machines; e.g. a selected level 3 shows 2 on a Vertuo Up. The scale is fixed at 4 levels.
    NNWaterHardnessIndicator(
        hardnessLevel = (
                state.waterHardnessOptions.firstOrNull {
                    it.selected
                }?.levelValue ?: 1
                ) - if (state.selectedMachine.isVertuoUpType()) 1 else 0,
        maxLevel = 4
    )
}
