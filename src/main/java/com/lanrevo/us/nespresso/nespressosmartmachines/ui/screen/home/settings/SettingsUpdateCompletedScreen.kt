/*
 * Shows the screen that follows a finished machine software update. On entry it reports one event,
 * blocks back navigation, and draws the machine picture under a top bar. A success card sits at
 * the bottom of the screen. Machine data comes in through SettingsState, and every user action
 * leaves as a SettingsEvent through onEvent. Both columns are stacked inside one Box, so the card
 * overlays the lower part of the screen rather than following the image in a flow.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getMachineImage
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImage
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImagePlaceholder
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNPairingCard
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
internal fun SettingsUpdateCompletedScreen(
    onEvent: (SettingsEvent) -> Unit,
    state: SettingsState
) {
    // Keyed on Unit, so the event is sent once when the screen enters composition and is not
    // repeated on recomposition.
    LaunchedEffect(Unit) { onEvent(SettingsEvent.OnUpdateCompletedScreenEvent) }

    // The empty handler consumes the system back press, which leaves the card's button as the
    // screen's way forward.
    BackHandler(onBack = { })

    SetStatusBarColor(true)

    Box(modifier = Modifier
        .fillMaxSize()
        .background(NNColors.backgroundSubtle.value)) {


        // Only this column is inset for the system bars; the bottom card column relies on plain
        // padding.
        Column(modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars)) {
            NNTopAppBar(
                titleType = TopBarTitleType.DEFAULT
            )
            Box(
                modifier = Modifier.padding(NNSpacings.spacing07.value)
            ){
                // Machine image
                val machineImage = state.machine?.machineType?.getMachineImage() ?: R.drawable.vertuo_machine
                // The local drawable is given as the placeholder for the remote imageUrl, and
                // aspectRatio(1f) keeps the picture square at full width.
                CoilImage(
                    imageUrl = state.machine?.imageUrl,
                    placeholder = CoilImagePlaceholder(machineImage),
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f),
                    contentScale = ContentScale.Fit,
                    contentDescription = "machine image"
                )

            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Bottom) {
            NNPairingCard(
                icon = NNIconImages.iconSymbolCheck24,
                tint = NNColors.borderFocus,
                title = stringResource(id = R.string.settings_machineSoftware_success_title),
                description = stringResource(id = R.string.settings_machineSoftware_success_description),
                buttonText = stringResource(id = R.string.settings_machineSoftware_success_button),
                onClick = { onLetsBrew(onEvent) }
            )
        }
    }
}

private fun onLetsBrew(onEvent: (SettingsEvent) -> Unit) {
    onEvent(SettingsEvent.OnLetsBrew)
}
