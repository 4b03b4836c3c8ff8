/*
 * Renders the account addresses screen in Compose: a top bar with a back button above a scrolling
 * column that holds a section header and, when the state carries an address, a rounded card
 * showing it. State flows down as AddressesState, and user actions flow back up as AddressesEvent
 * values through the single onEvent callback. AddressScreen composes AddressesList, which in turn
 * composes AddressBox. Both read the same state.addressItem.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.addresses

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * Address screen
 */
@Composable
fun AddressScreen(
    state: AddressesState,
    onEvent: (event: AddressesEvent) -> Unit
) {
    // Report the screen view once on first composition
    LaunchedEffect(Unit) {
        // Because the key is Unit and never changes, recompositions caused by new state do not
        // resend the tracking event. Leaving composition and coming back restarts the effect,
        // which sends it again.
        onEvent(AddressesEvent.OnTrackAddressScreenEvent)
    }
    // This runs during composition, so it is called again on every recomposition of AddressScreen,
    // not just once.
    SetStatusBarColor(true)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {


        // The back button does not navigate by itself. It only sends OnBack, so whoever handles
        // onEvent decides what going back means.
        NNTopAppBar(
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = "back",
                    onClick = {
                        onEvent(AddressesEvent.OnBack)
                    }
                )
            },
            title = stringResource(id = R.string.account_menu_addresses),
            titleType = TopBarTitleType.DEFAULT
        )

        // verticalScroll comes first in the chain, so the navigation-bar inset and the spacing
        // padding are applied inside the scrolled content. They scroll with the items, which lets
        // the last item clear the navigation bar at the end of the scroll.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(
                    vertical = NNSpacings.spacing06.value,
                    horizontal = NNSpacings.spacing05.value
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            NNText(
                text = stringResource(id = R.string.account_addresses_sectionHeader),
                style = NNStyles.textMDBold,
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = NNSpacings.spacing03.value)
            )

            Spacer(modifier = Modifier.height(height = NNSpacings.spacing03.value))

            // When addressItem is null, only the header is drawn and no empty-state message
            // appears. This check is what keeps the card from rendering with blank text.
            if (state.addressItem != null) {

                AddressesList(
                    state = state
                )
            }
        }
    }
}


@Preview(showBackground = true)
@Composable
fun AddressScreenPreview() {

    // Whether the card shows in the preview depends on the default addressItem of AddressesState.
    // The onEvent lambda discards every event, including the tracking event sent on first
    // composition.
    val previewState = AddressesState()
    AddressScreen(state = previewState, onEvent = { _ -> })
}


/**
 * Lays out one address card as a row: an icon, a small gap, then the header and the address text
 * stacked in a column.
 */
@Composable
fun AddressBox(state: AddressesState) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(NNColors.foregroundLight.value, RoundedCornerShape(NNRadii.radiusMD.value))
            .padding(NNSpacings.spacing05.value),
        verticalAlignment = Alignment.CenterVertically
    ) {
        NNIcon(
            image = NNIconImages.iconSymbolMyAddress32,
            modifier = Modifier.size(NNSpacings.spacing06.value)
        )
        Spacer(modifier = Modifier.width(NNSpacings.spacing03.value))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The elvis fallbacks let this composable render even if it is called with a null
            // addressItem. In that case both text lines are empty, but AddressScreen only calls it
            // after a non-null check.
            NNText(
                text = state.addressItem?.header ?: "",
                style = NNStyles.textMDRegular,
                color = NNColors.foregroundDefault,
                textAlign = TextAlign.Start
            )
            NNText(
                text = state.addressItem?.address ?: "",
                style = NNStyles.textMDRegular,
                color = NNColors.foregroundSubtle,
                textAlign = TextAlign.Start
            )
        }
    }
}

@Composable
fun AddressesList(state: AddressesState) {
    // This column draws the same foregroundLight rounded background as AddressBox, so the two
    // shapes overlap exactly. It composes a single AddressBox because the state holds one
    // addressItem rather than a list.
    Column(
        modifier = Modifier
            .background(NNColors.foregroundLight.value, RoundedCornerShape(NNRadii.radiusMD.value)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AddressBox(state)
    }
}
