/*
 * Shows the confirmation page after a machine soft reset. It reads only the machine from the
 * settings state, and it sends every user action and the tracking call back through onEvent, so
 * the host of the screen owns navigation and analytics. On entry it fires one tracking event. It
 * then draws a fixed top bar above a scrolling body that holds a check badge, a title naming the
 * machine, a description and a button that reports completion.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getMachineName

@Composable
fun SettingsSoftResetCompletedScreen(
    state: SettingsState,
    onEvent: (SettingsEvent) -> Unit,
) {
    // Keyed on Unit, the effect runs once when the screen enters composition and not on later
    // recompositions, so the tracking event goes out once per visit; leaving and coming back sends
    // it again.
    LaunchedEffect(Unit) {
        onEvent(SettingsEvent.OnTrackSoftResetCompletedScreen)
    }
    val scrollState = rememberScrollState()
    // The top bar sits outside the scrolling column, so it stays fixed while only the content
    // below it scrolls.
    Column(modifier = Modifier
        .fillMaxSize()
        .background(color = NNColors.backgroundSubtle.value), verticalArrangement = Arrangement.Top) {
        NNTopAppBar(titleType = TopBarTitleType.DEFAULT)
        // Navigation bar insets are applied before the inner padding, so the button clears the
        // system bar and still gets its own spacing on top of that.
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A weighted spacer after this block takes the space left over, which pushes the button
            // to the bottom on tall screens. On short screens the outer column scrolls instead.
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
                // Modifier order shapes the badge: its size is spacing10 plus spacing05, clip
                // comes before background so the fill is a circle, and padding after the
                // background shrinks the check glyph inside that circle by spacing06 on each side.
                NNIcon(
                    image = NNIconImages.iconSymbolCheck24,
                    modifier = Modifier
                        .size(NNSpacings.spacing10.value + NNSpacings.spacing05.value)
                        .clip(NNShape.Circle.value)
                        .background(color = NNColors.foregroundLight.value)
                        .padding(NNSpacings.spacing06.value)
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
                // Any null in the chain (no machine, no type, or no name resource for the type)
                // skips the resource lookup and falls back to a fixed default name, so the title
                // always has a name to format in.
                val machineName = state.machine?.machineType?.getMachineName()?.let { stringResource(id = it) } ?: "Vertuo Up"
                NNText(
                    text = stringResource(R.string.settings_resetSettings_success_title, machineName),
                    style = NNStyles.heading2XLBold
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
                NNText(
                    text = stringResource(R.string.settings_resetSettings_success_description),
                    style = NNStyles.textMDRegular
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            }
            Spacer(modifier = Modifier.weight(1f))
            // The button only emits OnDone; whether the screen is left depends on how the handler
            // reacts to that event.
            NNTextButton(
                text = stringResource(id = R.string.common_backTo_machine),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
                type = NNButtonType.SECONDARY,
                onClick = {
                    onEvent(SettingsEvent.OnDone)
                }
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
        }
    }
}
