/*
 * Draws the support screen from a `SupportState` and reports every user action back through a
 * single `onEvent` callback, so the screen holds no state of its own. `SupportScreen` lays out the
 * title and subtitle. It then shows either a spinner while loading or the rows from
 * `SupportItemsList`. It also shows the connectivity alert and the cleaning dialog whenever their
 * state flags are set. Which contact rows appear depends on whether the matching state strings are
 * non-empty. Tapping the instructions-videos row goes through `openInstructionsVideos`, which
 * picks one of two events from the selected machine and the list of machine types.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.text.HtmlCompat

import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonDimension
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNDialog
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.PrimaryCTABundle
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNCircularProgressIndicator
import com.lanrevo.nespresso.util.NNCircularProgressIndicatorSize
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert
import com.lanrevo.us.nespresso.nespressosmartmachines.util.performPhoneCall
import com.lanrevo.us.nespresso.nespressosmartmachines.util.redirectToExternalBrowser
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
@Preview(showBackground = true)
fun SupportScreenPreview() {
    // The preview uses whatever `SupportState` holds by default, and its events go to a no-op
    // handler.
    val state = SupportState()

    SupportScreen(state, ::ignoreEvent)
}

private fun ignoreEvent(supportEvent: SupportEvent) {}

@Composable
fun SupportScreen(state: SupportState, onEvent: (SupportEvent) -> Unit) {
    // Keying on `Unit` sends the tracking event once each time the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        onEvent(SupportEvent.OnTrackSupportHomeScreenEvent)
    }

    // The alert stays composed while the flag is true. Its dismiss only sends an event, so whoever
    // owns the state must clear the flag for it to go away.
    if (state.showLostConnectivityAlert) {
        ShowNNLostConnectivityAlert(onEvent)
    }

    SetStatusBarColor(darkIcons = true)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        NNTopAppBar()
        // The navigation-bar inset padding keeps the last items of the scrolling content above the
        // system navigation bar.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            NNText(
                text = stringResource(R.string.support_menu_title),
                style = NNStyles.heading3XLBold,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = NNSpacings.spacing03.value),
                textAlign = TextAlign.Start
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            NNText(
                text = stringResource(R.string.support_menu_subtitle),
                style = NNStyles.textMDMedium,
                modifier = Modifier
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            Box(
                Modifier
                    .fillMaxSize()
                    .background(NNColors.backgroundSubtle.value),
                contentAlignment = Alignment.TopStart
            ) {
                // While loading, the centered spinner replaces the whole item list rather than
                // being drawn on top of it.
                if (state.isLoading) {
                    NNCircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        size = NNCircularProgressIndicatorSize.LARGE,
                        color = NNColors.foregroundSubtle
                    )
                } else {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        SupportItemsList(state, onEvent)
                        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
                    }
                }
            }
        }

        // This local function captures `onEvent`, so the dialog button can report the popup as
        // seen without its own reference to the handler.
        fun onVertuoUpCleaningPopupShown() {
            onEvent(SupportEvent.OnVertuoUpCleaningPopupShown)
        }

        if (state.showVertuoUpCleaningPopup) {
            NNDialog(
                title = stringResource(R.string.support_mold_dialog_title),
                onDismissRequest = { ignoreDialogResult(false) },
                description = stringResource(R.string.support_mold_dialog_description),
                primaryCTA = PrimaryCTABundle(
                    text = stringResource(R.string.support_mold_dialog_button),
                    onClickAction = { onVertuoUpCleaningPopupShown() },
                ),
                titleMaxLines = 4,
                descriptionMaxLines = 14
            )
        }
    }
}

/**
 * Emits several siblings straight into the caller's `Column`: a rounded card of optional contact
 * rows, then the always-present instructions row, then an optional phone button and opening-hours
 * line.
 */
@Composable
fun SupportItemsList(state: SupportState, onEvent: (SupportEvent) -> Unit) {
    // The context is read once here. It is used to open the browser and place the call, and it is
    // passed inside the FAQ event.
    val localContext = LocalContext.current

    // The tracking event is sent before the browser opens, so it is recorded even if the app is
    // left right after.
    fun onWhatsappClick() {
        onEvent(SupportEvent.OnTrackOpenWhatsappChatFunnelEvent)
        localContext.redirectToExternalBrowser(state.whatsappLink)
    }

    // Email and mail rows only send events; opening the email or address view is left to whoever
    // handles the event.
    fun onEmailClick() {
        onEvent(SupportEvent.OnContactUsViaEmail)
    }

    fun onMailClick() {
        onEvent(SupportEvent.OnContactUsViaMail)
    }

    // The FAQ event carries the context, so the handler can start the page itself.
    fun onFaqClick() {
        onEvent(SupportEvent.OnFAQ(localContext))
    }

    fun onInstructionsVideosClick() {
        openInstructionsVideos(state, onEvent)
    }

    // As with WhatsApp, the tracking event comes first, then the dialer is started with the
    // state's number.
    fun onPhoneClick() {
        onEvent(SupportEvent.OnTrackCallCustomerServiceFunnelEvent)
        localContext.performPhoneCall(state.customerServicePhoneNumber)
    }

    // The background is drawn with the shape, and the clip cuts each row's own drawing to the same
    // rounded corners so they don't poke past the card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                NNColors.foregroundLight.value,
                shape = RoundedCornerShape(NNRadii.radiusMD.value)
            )
            .clip(RoundedCornerShape(NNRadii.radiusMD.value)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each row depends only on its own field being non-empty. For example, with only the email
        // and FAQ fields set, the card shows exactly those two rows; with none set, the card is
        // composed empty.
        if (state.whatsappLink.isNotEmpty()) {
            NNListItem(
                leadingIcon = NNIconImages.iconLogotypesSocialWhatsappBlack,
                trailingIcon = NNIconImages.iconSymbolChevronRight24,
                text = stringResource(R.string.support_menu_contactUsViaWhatsapp),
                onActionClick = ::onWhatsappClick
            )
        }

        if (state.customerServiceEmail.isNotEmpty()) {
            NNListItem(
                leadingIcon = NNIconImages.iconContactEmail32,
                trailingIcon = NNIconImages.iconSymbolChevronRight24,
                text = stringResource(R.string.support_menu_contactUsViaEMail),
                onActionClick = ::onEmailClick
            )
        }

        if (state.customerServiceAddress.isNotEmpty()) {
            NNListItem(
                leadingIcon = NNIconImages.iconContactMail24,
                trailingIcon = NNIconImages.iconSymbolChevronRight24,
                text = stringResource(R.string.support_menu_contactUsViaMail),
                onActionClick = ::onMailClick
            )
        }

        if (state.faqUrl.isNotEmpty()) {
            NNListItem(
                leadingIcon = NNIconImages.iconSymbolFaq24,
                trailingIcon = NNIconImages.iconSymbolChevronRight24,
                text = stringResource(R.string.support_menu_faq),
                onActionClick = ::onFaqClick
            )
        }
    }

    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
    // This row sits outside the card, so it carries its own background and shape. It is shown
    // regardless of state.
    NNListItem(
        modifier = Modifier
            .background(
                NNColors.foregroundLight.value,
                shape = RoundedCornerShape(NNRadii.radiusMD.value)
            ),
        leadingIcon = NNIconImages.iconMachineMachineTutorialVl32,
        trailingIcon = NNIconImages.iconSymbolChevronRight24,
        text = stringResource(R.string.support_menu_instructionsVideos),
        onActionClick = ::onInstructionsVideosClick,
        shape = RoundedCornerShape(NNRadii.radiusMD.value),
    )

    // The spacer lives inside the check, so no gap is left when there is no phone number.
    if (state.customerServicePhoneNumber.isNotEmpty()) {
        Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
        NNTextButton(
            text = stringResource(R.string.support_menu_contactUsViaPhone),
            modifier = Modifier.fillMaxWidth(),
            type = NNButtonType.SECONDARY,
            dimension = NNButtonDimension.LARGE,
            onClick = ::onPhoneClick
        )

        // Opening hours are nested under the phone check: hours without a phone number are never
        // shown.
        if (state.customerServiceOpeningHours.isNotEmpty()) {
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            // The hours string may hold HTML. Compact-mode parsing followed by `toString()` keeps
            // only the text, so `<b>9am</b>` becomes `9am` before it is inserted into the
            // formatted resource string.
            NNText(
                text = stringResource(
                    R.string.support_menu_customerServiceOpeningHours,
                    HtmlCompat.fromHtml(
                        state.customerServiceOpeningHours,
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    ).toString()
                ),
                style = NNStyles.textSMRegular,
                color = NNColors.foregroundSubtle,
                textAlign = TextAlign.Start
            )
        }
    }
}

/**
 * Only adapts the alert's dismiss callback into the screen's event type.
 */
@Composable
private fun ShowNNLostConnectivityAlert(onEvent: (SupportEvent) -> Unit) {
    NNLostConnectivityAlert(
        onDismiss = {
            onEvent(SupportEvent.OnLostConnectivityAlertDismiss)
        }
    )
}

/**
 * Examples: a machine that is not paired, with three machine types, gives
 * `OnInstructionsVideosSection`. A paired machine of type "A" gives the type event with "A". A
 * null machine with type "A" also gives "A", since a null `isMachinePaired` does not equal false.
 */
private fun openInstructionsVideos(state: SupportState, onEvent: (SupportEvent) -> Unit) {
    val selectedMachine = state.selectedMachine
    val selectedMachineType = state.selectedMachineType

    // Without a paired machine with a known type, the video section is shown unless only one machine type exists
    if ((selectedMachine?.isMachinePaired == false || selectedMachineType.isNullOrEmpty())
        && state.machinesTypes.size != 1
    ) {
        onEvent(SupportEvent.OnInstructionsVideosSection)
    } else {
        // When exactly one machine type exists, this branch runs even with no selected type. The
        // `?:` then supplies an empty string instead of null.
        onEvent(SupportEvent.OnMachineTypeForInstructionsVideo(state.selectedMachineType ?: ""))
    }
}

/**
 * Lets the dialog's dismiss callback be supplied without reacting to it.
 */
private fun ignoreDialogResult(dialogResult: Boolean) {}
