/*
 * Shows the level options held in MachineCareState as a scrolling list with a save button pinned
 * below it, and turns every tap into a MachineCareEvent. The composable keeps no state of its own:
 * the selection, the button label and the button state all come back through state after onEvent
 * has been handled. Back, the toolbar arrow and the strip help button each leave through their own
 * events.
 */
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/** The second water hardness step: the level the strip shows, the machine's own selected. */
@Composable
fun MachineCareWaterHardnessSettingScreen(
    state: MachineCareState,
    onEvent: (MachineCareEvent) -> Unit,
) {
    // System back and the top bar arrow both send OnSetWaterHardnessCancelled, so the two exits
    // behave the same.
    BackHandler { onEvent(MachineCareEvent.OnSetWaterHardnessCancelled) }
    // Runs once per entry into composition, so the screen view is tracked once rather than on
    // every recomposition.
    LaunchedEffect(Unit) { onEvent(MachineCareEvent.OnTrackScreenWaterHardnessSetting) }
    SetStatusBarColor(true)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .windowInsetsPadding(WindowInsets.systemBars)
            .testTag(Screen.MACHINE_CARE_WATER_HARDNESS_SETTING.route),
    ) {
        NNTopAppBar(
            title = stringResource(R.string.waterHardness_info_navTitle),
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = "back",
                    onClick = { onEvent(MachineCareEvent.OnSetWaterHardnessCancelled) },
                )
            },
        )
        // weight(1f) gives this scrolling column all the height left after the app bar and the
        // save button. This keeps the save button at the bottom and visible however long the list
        // grows.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Top,
        ) {
            NNText(
                text = stringResource(R.string.waterHardness_step_second_title),
                style = NNStyles.heading2XLBold,
                modifier = Modifier.fillMaxWidth().padding(vertical = NNSpacings.spacing03.value),
            )
            NNText(text = stringResource(R.string.waterHardness_step_second_description), modifier = Modifier.fillMaxWidth())
            Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
            NNText(
                text = stringResource(R.string.waterHardness_step_second_subdescription),
                style = NNStyles.textSMRegular,
                color = NNColors.foregroundSubtle,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            // Draws one row per option, in list order. The index sent with
            // OnWaterHardnessLevelTapped is the option's position in waterHardnessOptions, so the
            // handler must resolve it against that same list. A check mark shows on every option
            // whose selected flag is set, and nothing here limits it to a single row.
            state.waterHardnessOptions.forEachIndexed { index, option ->
                NNListItem(
                    modifier = Modifier.padding(bottom = NNSpacings.spacing03.value),
                    trailingIcon = if (option.selected) NNIconImages.iconSymbolCheck24 else null,
                    text = stringResource(R.string.waterHardness_level, option.levelValue?.toString().orEmpty()),
                    textAlign = TextAlign.Start,
                    shape = RoundedCornerShape(NNRadii.radiusMD.value),
                    onActionClick = { onEvent(MachineCareEvent.OnWaterHardnessLevelTapped(index)) },
                )
            }
            // Sends the same OnDoNotHaveStripTest event as the outline button on the strip test
            // screen.
            NNTextButton(
                text = stringResource(R.string.waterHardness_step_how_test_water_button),
                type = NNButtonType.OUTLINE,
                modifier = Modifier.fillMaxWidth(),
                onClick = { onEvent(MachineCareEvent.OnDoNotHaveStripTest) },
            )
        }
        // The label comes from setWaterHardnessButtonState.text and falls back to the common save
        // string only when that text is empty. The button stays disabled while
        // selectedWaterHardnessOption is null; once an option is selected, the button's state
        // follows setWaterHardnessButtonState.state.
        NNTextButton(
            text = state.setWaterHardnessButtonState.text.ifEmpty { stringResource(R.string.common_save) },
            modifier = Modifier.fillMaxWidth().padding(NNSpacings.spacing05.value),
            type = NNButtonType.SECONDARY,
            state = if (state.selectedWaterHardnessOption == null) NNButtonState.DISABLED else state.setWaterHardnessButtonState.state,
            onClick = { onEvent(MachineCareEvent.OnSaveWaterHardness) },
        )
    }
}
