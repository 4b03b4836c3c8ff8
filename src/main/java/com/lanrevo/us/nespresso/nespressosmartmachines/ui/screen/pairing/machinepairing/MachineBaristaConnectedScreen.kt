/*
 * Renders the screen shown once a machine is connected during pairing. It shows a confetti image,
 * a top bar, a fading language banner, the machine picture and a bottom card whose button sends
 * OnBrew. All outgoing work goes through onEvent. On first composition, the screen sends two
 * tracking events and a language-change request. After that, the caller's PairingState controls
 * the view: showLanguageBanner fades the banner in or out, and machineImageUrl supplies the
 * machine picture over a local placeholder. Back presses are swallowed, so the back button does
 * nothing on this screen.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNBannerType
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getMachineImage
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImage
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImagePlaceholder
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNPairingCard
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun MachineBaristaConnectedScreen(
    state: PairingState,
    machineTypeId: String?,
    funnelSource: String?,
    funnelStep: String?,
    onEvent: (PairingEvent) -> Unit
) {
    // A null machineTypeId leaves machineType null. In that case the placeholder becomes
    // R.drawable.barista_machine, and the same fallback applies when getMachineType itself returns
    // null.
    val machineType = if (machineTypeId != null) machineTypeId.getMachineType() else null
    val initialResource = if (machineType != null) machineType.getMachineImage() else R.drawable.barista_machine
    val iconBluetoothButton = NNIconImages.iconMachineBluetoothButton32

    // Because the key is Unit, this block runs once each time the screen enters composition, not
    // on every recomposition, so state changes do not resend these events. The events go out in
    // order: screen view, funnel, then language change. The language change receives an empty
    // string when machineTypeId is null.
    LaunchedEffect(Unit) {
        onEvent(PairingEvent.OnTrackOnboardingBaristaConnectedScreenEvent)
        onEvent(PairingEvent.OnTrackOnboardingBaristaConnectedFunnelEvent(machineTypeId, funnelSource, funnelStep))
        onEvent(PairingEvent.OnChangeBaristaLanguage(machineTypeId.orEmpty()))
    }

    // Swallows back presses so the user cannot leave this screen with the back button.
    BackHandler(
        onBack = {})

    SetStatusBarColor(true)

    // Children of the Box stack in declaration order. The confetti is drawn first, behind
    // everything, and the bottom card column is drawn last, so it sits on top wherever it overlaps
    // the upper column.
    Box(
        modifier = Modifier
            .testTag(Screen.MACHINE_CONNECTED.route)
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
    ) {

        Image(
            painter = painterResource(R.drawable.confetti),
            contentDescription = "confetti",
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.Fit
        )

        // The system-bar inset padding keeps the top bar, banner and image clear of the status and
        // navigation bars.
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.systemBars),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            NNTopAppBar(
                title = stringResource(state.machineTypeProvider.getGenericMachineTypeNameRes()),
                titleType = TopBarTitleType.DEFAULT
            )

            LanguageUpdateBanner(state)

            Box(
                modifier = Modifier
                    .padding(NNSpacings.spacing07.value)
            ) {
                // The image fills the width and is kept square by aspectRatio(1f). It is given the
                // type-matched local drawable as its placeholder alongside the remote
                // machineImageUrl.
                CoilImage(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f),
                    imageUrl = state.machineImageUrl,
                    placeholder = CoilImagePlaceholder(initialResource),
                )
            }
        }

        // This column fills the whole Box and uses Arrangement.Bottom, so the pairing card sits at
        // the bottom edge regardless of how tall the upper content is.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            NNPairingCard(
                icon = iconBluetoothButton,
                tint = NNColors.borderFocus,
                title = stringResource(R.string.addAppliance_connected_title),
                description = stringResource(R.string.addAppliance_connected_barista_description),
                buttonText = stringResource(R.string.addAppliance_connected_button),
                onClick = { onBrewClicked(onEvent, machineTypeId) }
            )
        }
    }
}

/**
 * Forwards machineTypeId unchanged, including null, inside OnBrew, so the click handler in the
 * card stays a one-line lambda.
 */
private fun onBrewClicked(onEvent: (PairingEvent) -> Unit, machineTypeId: String?) =
    onEvent(PairingEvent.OnBrew(machineTypeId))

@Composable
@Preview(showBackground = true)
fun MachineBaristaConnectedScreenPreview() {
    // The preview turns the banner on and passes empty strings for the ids, with an onEvent that
    // discards every event.
    val state = PairingState(showLanguageBanner = true)
    MachineBaristaConnectedScreen(state, machineTypeId = "", funnelSource = "", funnelStep = "", onEvent = {})
}

@Composable
fun LanguageUpdateBanner(state: PairingState) {
    // The alpha animates over 500 ms toward 1 or 0 whenever showLanguageBanner changes. At 0 the
    // banner is invisible but still laid out and keeps its height, so the machine image below does
    // not shift when the banner fades.
    val alpha by animateFloatAsState(
        targetValue = if (state.showLanguageBanner) 1f else 0f,
        animationSpec = tween(durationMillis = 500),
        label = ""
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(alpha)
    ) {
        NNBanner(
            modifier = Modifier,
            type = NNBannerType.Default,
            positioning = NNBannerPositioning.INLINE,
            title = stringResource(id = R.string.addAppliance_barista_setLanguage_banner_title),
            annotatedText = stringResource(id = R.string.addAppliance_barista_setLanguage_banner_description)
        )
    }
}
