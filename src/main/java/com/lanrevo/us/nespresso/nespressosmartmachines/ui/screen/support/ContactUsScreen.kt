/*
 * Shows one customer-service contact channel, e-mail or postal address, picked by
 * state.selectedContactType. ContactUsScreen draws a top bar and a scrollable body. The body hands
 * the state to ContactsList, which wraps a single ContactBox. ContactBox chooses the icon and the
 * text to show. State is only read here, and every user action leaves through onEvent. The
 * tracking event is sent once, when the screen is first composed.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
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
import androidx.core.text.HtmlCompat

import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun ContactUsScreen(
    state: SupportState,
    onEvent: (SupportEvent) -> Unit
) {
    // Track the screen view once when it is first shown
    LaunchedEffect(Unit) { onEvent(SupportEvent.OnTrackContactUsByMailScreenEvent) }
    SetStatusBarColor(true)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title uses the e-mail string only for ContactType.EMAIL; any other type gets the
        // postal-mail title. The back button sends this screen's own route the same way,
        // SUPPORT_CONTACT_US_EMAIL for EMAIL and SUPPORT_CONTACT_US_MAIL otherwise, so the handler
        // can tell which variant is being left.
        NNTopAppBar(
            title = if (state.selectedContactType == ContactType.EMAIL) stringResource(R.string.support_menu_contactUsViaEMail) else stringResource(R.string.support_menu_contactUsViaMail),
            titleType = TopBarTitleType.DEFAULT,
            actions = {
                NNIconButton(type = IconButtonType.GHOST, icon = IconButton.ARROW_BACK, contentDescription = stringResource(R.string.common_goBack),
                    onClick = {
                        onEvent(SupportEvent.OnBack(if (state.selectedContactType == ContactType.EMAIL) Screen.SUPPORT_CONTACT_US_EMAIL.route else Screen.SUPPORT_CONTACT_US_MAIL.route))
                    }
                )
            }
        )
        // Only this inner column scrolls, so the top bar stays fixed. The navigation-bar inset
        // padding keeps the last content clear of the system bar, and the horizontal and vertical
        // padding lies inside the scrolling area.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(horizontal = NNSpacings.spacing05.value, vertical = NNSpacings.spacing06.value),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Adds a small gap below the top bar, on top of the column's vertical padding.
            Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
            ContactsList(state)
        }
    }
}

@Composable
@Preview(showBackground = true)
fun ContactUsScreenPreview() {
    // Renders with a default SupportState, whose defaults decide which channel appears. The
    // handler does nothing, so the back tap and the tracking event have no effect in the preview.
    ContactUsScreen(
        SupportState(),
        onEvent = {})
}

/**
 * One contact row: an icon followed by the address text. Both are picked from selectedContactType
 * with the same EMAIL-or-otherwise rule as the title.
 */
@Composable
private fun ContactBox(
    state: SupportState
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                NNColors.foregroundLight.value,
                RoundedCornerShape(NNRadii.radiusMD.value)
            )
            .padding(NNSpacings.spacing05.value),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
    ) {
        // The e-mail and mail icons come from differently named assets, but both are drawn at the
        // same spacing06 size, so the row's layout does not change between types.
        NNIcon(
            image = if (state.selectedContactType == ContactType.EMAIL) NNIconImages.iconContactEmail32 else NNIconImages.iconContactMail24,
            modifier = Modifier.size(NNSpacings.spacing06.value)
        )
        Spacer(modifier = Modifier.width(NNSpacings.spacing03.value))
        // The e-mail address, or for every other contact type the postal address, is stored as
        // HTML; FROM_HTML_MODE_COMPACT parses it and toString() drops the markup, so tags never
        // show as literal text and entities such as &amp; appear as their characters.
        NNText(
            text = HtmlCompat.fromHtml(if (state.selectedContactType == ContactType.EMAIL) state.customerServiceEmail else state.customerServiceAddress, HtmlCompat.FROM_HTML_MODE_COMPACT).toString(),
            style = NNStyles.textMDRegular,
            textAlign = TextAlign.Start
        )
    }
}

/**
 * Wraps exactly one ContactBox in a rounded card.
 */
@Composable
private fun ContactsList(
    state: SupportState
) {
    // Uses the same colour and corner radius as ContactBox's own background, so the box and its
    // container render as a single card.
    Column(
        modifier = Modifier
            .background(
                NNColors.foregroundLight.value,
                RoundedCornerShape(NNRadii.radiusMD.value)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ContactBox(state)
    }
}
