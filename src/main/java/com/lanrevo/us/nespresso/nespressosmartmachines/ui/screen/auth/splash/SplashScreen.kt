/*
 * Draws the splash screen: a cropped full-screen background image, the monogram logo near the top,
 * and a thin progress bar whose form depends on SplashState.isLoading. The state arrives as a
 * plain argument, so the caller decides when it changes and this composable only reflects it.
 * splashLogoHeight sets both the logo image size and the progress bar width, so the two always
 * match.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.token.toNnColor
import com.lanrevo.nespresso.util.NNLinearProgressIndicator
import com.lanrevo.nespresso.util.NNLinearProgressIndicatorHeight
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * Shared by the Image size and both progress bar widths, so changing it resizes all three
 * together.
 */
val splashLogoHeight = 96.dp

@Composable
fun SplashScreen(splashState: SplashState) {
    SetStatusBarColor(false)

    // testTag uses the splash route string so UI tests can find this root; paint with Crop scales
    // the background to fill the box and cuts off overflow rather than letterboxing.
    Box(
        modifier = Modifier
            .testTag(Screen.SPLASH.route)
            .fillMaxSize()
            .paint(painterResource(id = R.drawable.splash_background), contentScale = ContentScale.Crop),
        contentAlignment = Alignment.TopCenter,
    ) {
        // The top offset is the sum of three spacing tokens, and the Image below uses the same
        // sum, so under TopCenter alignment both are drawn at the same spot.
        NNIcon(
            image = NNIconImages.iconLogotypesNespressoNespressoMonogramDark,
            modifier = Modifier
                .padding(top = NNSpacings.spacing11.value + NNSpacings.spacing11.value + NNSpacings.spacing10.value)
                .size(size = NNSpacings.spacing10.value + NNSpacings.spacing05.value),
            color = Color.Unspecified.toNnColor()
        )
        Image(
            painter = painterResource(id = R.drawable.ic_logotypes_nespresso_nespresso_monogram_dark),
            contentDescription = "",
            modifier = Modifier
                .padding(top = NNSpacings.spacing11.value + NNSpacings.spacing11.value + NNSpacings.spacing10.value)
                .size(splashLogoHeight)
        )
        if (splashState.isLoading) {
            // While loading, the bar is wrapped in its own Box so it can be aligned to
            // BottomCenter and lifted spacing11 above the bottom edge.
            Box(
                modifier = Modifier
                    .padding(bottom = NNSpacings.spacing11.value)
                    .align(Alignment.BottomCenter)
            ) {
                NNLinearProgressIndicator(
                    modifier = Modifier.width(splashLogoHeight),
                    progressIndicatorHeight = NNLinearProgressIndicatorHeight.SMALL,
                    1.0f,
                    0.0f,
                    2000,
                    backgroundColor = NNColors.backgroundDark,
                    fillColor = NNColors.borderDefault
                )
            }
        } else {
            // This call passes 1.0f for both positional values and no third number; without a
            // wrapping Box it takes the parent's TopCenter alignment.
            NNLinearProgressIndicator(
                modifier = Modifier.width(splashLogoHeight),
                progressIndicatorHeight = NNLinearProgressIndicatorHeight.SMALL,
                1.0f,
                1.0f,
                backgroundColor = NNColors.backgroundDark,
                fillColor = NNColors.borderDefault
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun SplashScreenPreview() {
    // The default SplashState has isLoading true, so the preview renders the loading branch.
    SplashScreen(SplashState())
}
