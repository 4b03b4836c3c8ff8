/*
 * Shows a full-screen notice with a close icon, a centered title and description, and two buttons:
 * "try again" and "contact customer care". Each tap goes through a small private helper that sends
 * one fixed CoffeeVolumeEvent to onEvent, so the caller decides what happens next. The system back
 * gesture is consumed, so the close icon and the two buttons are the only ways the user can act.
 * The layout keeps the text in a scrollable list above the buttons, which stay pinned at the
 * bottom.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.component.expandedWindowSizeEndModifier
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun CoffeeVolumeOldCapsuleDetectedScreen(state: CoffeeVolumeState, onEvent: (CoffeeVolumeEvent) -> Unit) {
    // The empty lambda intercepts system back while this screen is composed, so pressing back does
    // nothing here.
    BackHandler { }
    SetStatusBarColor(true)
    // The system bar insets keep the whole screen, including the top bar, clear of the status and
    // navigation bars.
    Column(modifier = Modifier
        .fillMaxSize()
        .background(NNColors.backgroundSubtle.value)
        .windowInsetsPadding(WindowInsets.systemBars),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        // The close icon in the navigation slot reports an exit through onExitClick rather than
        // navigating by itself.
        NNTopAppBar(titleType = TopBarTitleType.DEFAULT, navigationIcon = {
            val iconModifier = Modifier.expandedWindowSizeEndModifier()
            Box(
                iconModifier.clickable { onExitClick(onEvent) },
                contentAlignment = Alignment.TopStart
            ) {
                NNIcon(
                    NNIconImages.iconSymbolClose24,
                    Modifier
                        .size(NNSpacings.spacing06.value)
                        .align(Alignment.CenterStart)
                )
            }
        })

        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        // fillMaxHeight together with SpaceBetween lets the buttons below the list sit at the
        // bottom of the remaining height.
        Column(
            modifier =
                Modifier
                    .padding(horizontal = NNSpacings.spacing05.value)
                    .fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start)
        {
            // weight(1F) gives the list only the height the buttons do not need, so a long
            // description scrolls instead of pushing the buttons off screen.
            LazyColumn(
                modifier = Modifier
                    .weight(1F)
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) { addScreenItems(this) }
            ActionButtons(onEvent)
            Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
        }
    }
}

/**
 * Maps the close icon to the exit event; the caller handles any navigation.
 */
private fun onExitClick( onEvent: (CoffeeVolumeEvent) -> Unit) {
    onEvent(CoffeeVolumeEvent.OnOldCapsuleDetectedExit)
}

/**
 * Maps the "try again" button to the retry event.
 */
private fun onTryAgainClick(onEvent: (CoffeeVolumeEvent) -> Unit) {
    onEvent(CoffeeVolumeEvent.OnOldCapsuleDetectedTryAgain)
}

/**
 * Maps the customer care button to its own event.
 */
private fun onCustomerSupportClick(onEvent: (CoffeeVolumeEvent) -> Unit) {
    onEvent(CoffeeVolumeEvent.OnOldCapsuleDetectedGoToCustomerSupport)
}

/**
 * The caller passes `this`, so the receiver and lazyListScope refer to the same scope. Items are
 * added to the lazy list through the parameter.
 */
private fun LazyListScope.addScreenItems(lazyListScope: LazyListScope) {
    lazyListScope.item { HeaderSection() }
    lazyListScope.item { Spacer(modifier = Modifier.height(NNSpacings.spacing05.value)) }
}

/**
 * Emits the title and description as separate composables inside one list item; both span the full
 * width and are centered.
 */
@Composable
private fun HeaderSection() {
    val modifier = Modifier.fillMaxWidth()
    NNText(
        text = stringResource(id = R.string.machineCare_error_oldCapsuleDetected_title),
        style = NNStyles.heading2XLBold,
        modifier = modifier,
        color = NNColors.foregroundDefault,
        textAlign = TextAlign.Center
    )
    Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
    NNText(
        text = stringResource(id = R.string.machineCare_error_oldCapsuleDetected_description),
        style = NNStyles.textMDRegular,
        modifier = Modifier.fillMaxWidth(),
        color = NNColors.foregroundDefault,
        textAlign = TextAlign.Center
    )
}

@Composable
private fun ActionButtons(onEvent: (CoffeeVolumeEvent) -> Unit) {
    // Both buttons share this modifier so they have the same width and the same height, spacing08
    // plus spacing03.
    val buttonsModifier =
        Modifier.fillMaxWidth().height(NNSpacings.spacing08.value + NNSpacings.spacing03.value)

    // The retry action uses the secondary style, while the customer care action below it uses the
    // outline style.
    NNTextButton(
        text = stringResource(id = R.string.common_tryAgain),
        modifier = buttonsModifier,
        type = NNButtonType.SECONDARY
    ) { onTryAgainClick(onEvent) }
    Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
    // Sends the customer support event; nothing else happens on this screen.
    NNTextButton(
        text = stringResource(id = R.string.common_contactCustomerCare),
        modifier = buttonsModifier,
        type = NNButtonType.OUTLINE
    ) { onCustomerSupportClick(onEvent) }
}
