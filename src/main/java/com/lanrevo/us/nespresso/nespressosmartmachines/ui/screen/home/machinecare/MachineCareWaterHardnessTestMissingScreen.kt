package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImage
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImagePlaceholder
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun MachineCareWaterHardnessTestMissingScreen(state: MachineCareState, onEvent: (MachineCareEvent) -> Unit) {
    // The key is Unit, so the screen-view event is sent once when the screen enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        onEvent(MachineCareEvent.OnTrackScreenWaterHardnessTestMissing)
    }

    SetStatusBarColor(true)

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
            title = stringResource(id = R.string.waterHardness_help_navTitle),
            actions = {
                NNIconButton(
                    iconButtonType = IconButtonType.GHOST,
                    contentDescription = "Close page",
                    onClick = { onEvent(MachineCareEvent.OnBack) }
                )
            }
        )

        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(horizontal = NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
                CoilImage(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(16f / 9f),
                    contentScale = ContentScale.Crop,
                    imageUrl = state.waterHardnessHelpImageUrl.ifBlank { null },
                    placeholder = CoilImagePlaceholder(R.drawable.recipe_card_placeholder),
                    contentDescription = "option image"
                )

                // The weight makes this block take whatever height the image and the button block
                // leave, so the buttons stay at the bottom. Only this block scrolls when the
                // description is longer than the space it gets.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .windowInsetsPadding(WindowInsets.navigationBars)
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(Modifier.height(NNSpacings.spacing07.value))

                    NNText(
                        text = stringResource(id = R.string.waterHardness_help_description),
                        style = NNStyles.textSMRegular,
                        modifier = Modifier.fillMaxWidth(),
                        color = NNColors.foregroundDefault,
                        textAlign = TextAlign.Start
                    )
                }

                // The bottom inset is applied here, and again inside the scrolling block above, so
                // the buttons are kept clear of the navigation bar.
                Column(
                    modifier = Modifier.windowInsetsPadding(WindowInsets.navigationBars),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    NNTextButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
                        buttonType = NNButtonType.SECONDARY,
                        text = stringResource(id = R.string.waterHardness_help_actionTitle),
                        onClick = { onGotItCallback(onEvent) },
                    )

                    Spacer(Modifier.height(NNSpacings.spacing05.value))

                    NNTextButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
                        buttonType = NNButtonType.OUTLINE,
                        text = stringResource(id = R.string.common_contactCustomerCare),
                        onClick = { onContactCustomerCare(onEvent) },
                    )

                    // This trailing spacer keeps a gap between the last button and the bottom
                    // edge.
                    Spacer(Modifier.height(NNSpacings.spacing05.value))
                }
            }
    }
}

/**
 * The navigation event is sent before the funnel tracking event. The label string is the value the
 * funnel tracking receives, so changing it changes what is recorded.
 */
private fun onGotItCallback(onEvent: (MachineCareEvent) -> Unit) {
    onEvent(MachineCareEvent.OnGotIt)
    onEvent(MachineCareEvent.OnTrackWaterHardnessMissingStripFunnelEvent("got it"))
}

/**
 * Same order as the "got it" action: navigate first, then track with its own funnel label.
 */
private fun onContactCustomerCare(onEvent: (MachineCareEvent) -> Unit) {
    onEvent(MachineCareEvent.OnGoToCustomerSupport)
    onEvent(MachineCareEvent.OnTrackWaterHardnessMissingStripFunnelEvent("go to customer support"))
}
