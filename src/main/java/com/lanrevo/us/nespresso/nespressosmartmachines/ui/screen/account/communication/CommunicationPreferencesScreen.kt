/*
 * Draws the communication preferences screen from a CommunicationState and sends every user action
 * out through onEvent as a CommunicationEvent. It never changes state itself: the toggle shows
 * state.pushNotificationsEnabled, so what it displays changes only when the caller supplies a new
 * state. System back and the top-bar arrow both send the same OnBack. A screen-tracking event is
 * sent when the screen enters composition.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.communication

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.ListRow
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNListRow
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
internal fun CommunicationPreferencesScreen(
    state: CommunicationState,
    onEvent: (CommunicationEvent) -> Unit,
) {

    // Keyed on Unit, so this runs once each time the screen enters composition and not on
    // recompositions; leaving and coming back sends the tracking event again.
    LaunchedEffect(Unit) {
        onEvent(CommunicationEvent.OnTrackCommunicationPreferencesScreenEvent)
    }
    // While the screen is composed, this catches the system back press so it is reported as OnBack
    // rather than handled by default, the same event as the top-bar arrow.
    BackHandler {
        onEvent(CommunicationEvent.OnBack)
    }
    SetStatusBarColor(darkIcons = true)
    // The top bar sits in this outer column, outside the scrolling one, so it stays fixed while
    // the content below it scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        NNTopAppBar(title = stringResource(id = R.string.account_menu_communication),
                    titleType = TopBarTitleType.DEFAULT,
                    navigationIcon = {
                        NNIconButton(type = IconButtonType.GHOST, icon = IconButton.ARROW_BACK, onClick = {
                            onEvent(CommunicationEvent.OnBack)
                        }, contentDescription = "back")
                    })
        // The modifiers after verticalScroll pad the scrolled content, so the navigation-bar inset
        // keeps the last text clear of the system bar when scrolled to the end.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(
                    horizontal = NNSpacings.spacing05.value,
                    vertical = NNSpacings.spacing06.value
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            NNText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        vertical = NNSpacings.spacing03.value
                    ),
                text = stringResource(id = R.string.account_communication_sectionHeader),
                style = NNStyles.textMDBold,
                textAlign = TextAlign.Start,
            )
            Spacer(Modifier.height(NNSpacings.spacing03.value))
            // The checked value comes only from state, and the Boolean that the toggle passes is
            // forwarded as isToggled. If the handler never produces a new state, the switch keeps
            // showing the old value. For example, with pushNotificationsEnabled false, a tap only
            // sends an event until a state holding true comes back.
            NNListRow(
                title = stringResource(id = R.string.account_communication_pushSetting),
                slotRight = ListRow.SlotRight(
                    rightSlot = ListRow.Toggle(
                        checked = state.pushNotificationsEnabled,
                        onClick = {
                            onEvent(CommunicationEvent.OnPushNotificationsToggle(isToggled = it))
                        })
                ),
                paddingValues = PaddingValues(
                    vertical = NNSpacings.spacing01.value,
                    horizontal = NNSpacings.spacing05.value
                ),
                shape = NNShape.RoundCornerRectangle(),
            )
            // This matches the spacer above the row, so the header, row and description are evenly
            // spaced.
            Spacer(Modifier.height(NNSpacings.spacing03.value))
            NNText(
                text = stringResource(id = R.string.account_communication_settingDescription),
                style = NNStyles.textSMRegular,
                color = NNColors.foregroundSubtle,
                textAlign = TextAlign.Start
            )
        }
    }
}

/**
 * Uses the default state, so push is shown off, and an empty handler, so taps and back presses do
 * nothing in the preview.
 */
@Preview(showBackground = true)
@Composable
internal fun CommunicationPreferencesScreenPreview() {
    CommunicationPreferencesScreen(
        state = CommunicationState()
    ) { }
}
