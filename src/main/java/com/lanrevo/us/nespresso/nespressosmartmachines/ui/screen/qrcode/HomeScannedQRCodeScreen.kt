/*
 * Renders a full-screen, vertically scrollable screen that layers an image behind a panel holding
 * a title, a description, an action button and a tappable text for postponing. It keeps no state
 * of its own beyond the scroll position. The button's state comes from
 * state.addMachineButtonState, and both taps go out through onEvent as HomeEvent values for the
 * caller to handle. On entry it asks for light status bar icons and animates the scroll to the
 * bottom.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.qrcode

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonDimension
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.HomeState
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun HomeScannedQRCodeScreen(state: HomeState, onEvent: (HomeEvent) -> Unit) {
    // The verticalScroll modifier and the effect below share this object, so the animation moves
    // the same scroll position the user drags.
    val scrollState = rememberScrollState()
    // Passing false leaves this handler disabled, so back presses are not intercepted here and the
    // empty block never runs.
    BackHandler(false) {
    }
    SetStatusBarColor(darkIcons = false)
    // A Box draws its children in order, so the image Box comes first and the panel Box is drawn
    // over it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .verticalScroll(scrollState),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // Scroll down to the content once when the screen is shown
        LaunchedEffect(Unit) {
            // Because the key is Unit, recomposition does not restart this effect, and maxValue is
            // read once when the coroutine starts.
            scrollState.animateScrollTo(scrollState.maxValue)
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .paint(
                    painterResource(R.drawable.home_scanned_qr_background_full),
                    contentScale = ContentScale.Fit,
                )
        )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(NNColors.foregroundLight.value),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // Content stacks from the top of the padded area, with the same spacing07 padding on
            // all four sides.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxSize()
                    .padding(NNSpacings.spacing07.value),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                NNText(
                    text = stringResource(R.string.home_vertuoUp_greeting_title),
                    style = NNStyles.heading2XLBold,
                )

                NNText(
                    style = NNStyles.textMDMedium,
                    text = stringResource(R.string.home_vertuoUp_greeting_description)
                )

                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))

                // Its state is passed straight through from state.addMachineButtonState, so
                // changes to how the button looks or reacts come from the caller's HomeState; a
                // click only sends HomeEvent.OnPairVertuoUp.
                NNTextButton(
                    text = stringResource(R.string.common_lets_doIt),
                    modifier = Modifier
                        .fillMaxWidth(),
                    type = NNButtonType.SECONDARY,
                    dimension = NNButtonDimension.LARGE,
                    state = state.addMachineButtonState.state,
                    onClick = { onEvent(HomeEvent.OnPairVertuoUp) }
                )

                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))

                // This full-width clickable text acts as a second, lighter action that sends
                // HomeEvent.OnPairLater.
                NNText(
                    style = NNStyles.textMDMedium,
                    text = stringResource(R.string.common_doIt_later),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onEvent(HomeEvent.OnPairLater) },
                )
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
fun HomeScannedQRCodeScreenPreview() {
    // The no-op handler means taps in the preview do nothing.
    HomeScannedQRCodeScreen(HomeState(false), {})
}
