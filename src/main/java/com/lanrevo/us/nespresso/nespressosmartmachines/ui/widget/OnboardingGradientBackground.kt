/*
 * Helpers for the sign-in screens: a content-free gradient box and a keyboard visibility state.
 * The state is true while the IME inset's bottom is above 0 pixels. Because rememberUpdatedState
 * is re-evaluated on each recomposition, the value follows the keyboard as it opens and closes.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalDensity
import com.lanrevo.nespresso.token.NNColors

/** The full-screen background of the sign-in screens: a soft top-to-bottom gradient. */
@Composable
fun OnboardingGradientBackground() {
    // The gradient runs from the subtle colour at the top to the default colour at the bottom. The
    // Box has no content and fills all the space, so it belongs first in a stack, under the
    // screen's content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(NNColors.backgroundSubtle.value, NNColors.backgroundDefault.value)
                )
            )
    )
}

/** Whether the soft keyboard is shown, as state that changes when it opens or closes. */
@Composable
fun keyboardAsState(): State<Boolean> =
    rememberUpdatedState(WindowInsets.ime.getBottom(LocalDensity.current) > 0)
