/*
 * Renders the pairing failure screen from a PairingState and turns user taps into PairingEvent
 * values passed to the single onEvent callback. MachinePairingFailureScreen reports two tracking
 * events when it first composes. It shows the exit dialog whenever state.showExitDialog is true.
 * Inside one Box it stacks a scrollable error section (title, description, optional video card,
 * tip items and error-code chip) under a header, with a button column anchored over the bottom.
 * The screen holds no pairing state of its own beyond scroll position, so closing, retrying,
 * exiting and opening the video only take effect once the caller handles the event and supplies a
 * new PairingState.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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

import coil.compose.rememberAsyncImagePainter

import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonDimension
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNDialog
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.PrimaryCTABundle
import com.lanrevo.nespresso.component.SecondaryCTABundle
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.Video
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNChip
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNVideoCard
import com.lanrevo.us.nespresso.nespressosmartmachines.util.LinkUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * Each send helper maps one UI action to exactly one PairingEvent case and does nothing else,
 * keeping the click lambdas below to a single call.
 */
private fun sendTryAgainEvent(onEvent: (PairingEvent) -> Unit) {
    onEvent.invoke(PairingEvent.OnErrorDialogTryAgain)
}

private fun sendContactCustomerCareEvent(onEvent: (PairingEvent) -> Unit) {
    onEvent.invoke(PairingEvent.OnErrorDialogCustomerCare)
}

private fun sendExitPairingEvent(onEvent: (PairingEvent) -> Unit) {
    onEvent.invoke(PairingEvent.OnExitPairingDialogExit)
}

private fun sendCancelExitPairingEvent(onEvent: (PairingEvent) -> Unit) {
    onEvent.invoke(PairingEvent.OnExitPairingDialogCancel)
}

private fun sendErrorDialogCloseEvent(onEvent: (PairingEvent) -> Unit) {
    onEvent.invoke(PairingEvent.OnErrorDialogClose)
}

private fun sendOpenMachineInstructionVideoEvent(onEvent: (PairingEvent) -> Unit) {
    onEvent.invoke(PairingEvent.OnOpenMachineInstructionVideo)
}

/**
 * These no-op targets keep an action slot filled without doing anything; the annotation silences
 * the empty-body warning.
 */
@Suppress("EmptyFunctionBlock")
private fun emptyBackAction() {
}

@Suppress("EmptyFunctionBlock")
private fun emptyTipItemAction() {
}

/**
 * The visibility flag is ignored and no event is sent, so dismissing the dialog this way does not
 * clear state.showExitDialog.
 */
@Suppress("EmptyFunctionBlock")
private fun onExitDialogToggled(visible: Boolean) {
}

/**
 * Swallows every event; only the preview passes it as the callback.
 */
@Suppress("EmptyFunctionBlock")
private fun ignoreEvent(event: PairingEvent) {
}

/**
 * Builds the header row with the close icon first and then the title, both vertically centred.
 */
@Composable
private fun ContentHeaderRow(onEvent: (PairingEvent) -> Unit, title: String, scope: RowScope) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(NNSpacings.spacing05.value),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        NNIcon(
            image = NNIconImage(R.drawable.close_button),
            modifier = Modifier
                .size(NNSpacings.spacing05.value)
                .clickable {
                    // Closing sends OnErrorDialogClose rather than opening the exit dialog
                    // directly; whether the dialog then appears depends on how the caller sets
                    // showExitDialog.
                    sendErrorDialogCloseEvent(onEvent)
                },
            contentDescription = stringResource(R.string.common_close)
        )
        // Makes the gap between icon and title the same spacing05 value as the icon size and the
        // row padding.
        Spacer(modifier = Modifier.width(NNSpacings.spacing05.value))
        NNText(
            text = title,
            style = NNStyles.headingXLBold
        )
    }
}

@Composable
private fun ContentHeader(title: String, onEvent: (PairingEvent) -> Unit) {
    SetStatusBarColor(true)
    // The whole row, title included, goes into the bar's actions slot, so no separate title is
    // given to the bar.
    NNTopAppBar(
        titleType = TopBarTitleType.LEFT_ALIGNED,
        actions = { ContentHeaderRow(onEvent, title, this) }
    )
}

@Composable
private fun ShowPairingFailureExitDialog(onEvent: (PairingEvent) -> Unit) {
    // Exit and Cancel are the only buttons that send events from this dialog. The subtitle is
    // capped at three lines.
    NNDialog(
        title = stringResource(R.string.addAppliance_error_dialog_title),
        description = stringResource(R.string.addAppliance_error_dialog_subtitle),
        primaryCTA = PrimaryCTABundle(
            text = stringResource(R.string.common_exit),
            initialState = NNButtonState.DEFAULT,
            onClickAction = { sendExitPairingEvent(onEvent) }
        ),
        secondaryCTA = SecondaryCTABundle(
            text = stringResource(R.string.common_cancel),
            onClickAction = { sendCancelExitPairingEvent(onEvent) }
        ),
        onDismissRequest = { onExitDialogToggled(false) },
        descriptionMaxLines = 3
    )
}

/**
 * The modifier comes from the caller, which aligns this column to the bottom of the parent Box.
 * The first button's label is looked up through state.pairingStatus.getButtonResId(), so the retry
 * wording follows the current status, while its click always sends OnErrorDialogTryAgain.
 */
@Composable
private fun PairingErrorActionComponents(
    modifier: Modifier,
    state: PairingState,
    onEvent: (PairingEvent) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start) {
        // Try Again.
        NNTextButton(
            text = stringResource(state.pairingStatus.getButtonResId()),
            type = NNButtonType.SECONDARY,
            dimension = NNButtonDimension.LARGE,
            onClick = { sendTryAgainEvent(onEvent) },
            modifier = Modifier.fillMaxWidth(),
        )
        // Spacer.
        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        // Contact Customer Care.
        NNTextButton(
            text = stringResource(R.string.common_contactCustomerCare),
            type = NNButtonType.OUTLINE,
            dimension = NNButtonDimension.LARGE,
            onClick = { sendContactCustomerCareEvent(onEvent) },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * A null pairingFailure still renders: title and description fall back to empty strings, and the
 * video card, tips and chip are all skipped.
 */
@Composable
fun MachinePairingFailureScreen(
    state: PairingState,
    onEvent: (PairingEvent) -> Unit
) {
    // Reporting the Analytics event.
    LaunchedEffect(Unit) {
        // Reporting the pairing failure screen event.
        onEvent.invoke(PairingEvent.OnTrackPairingFailureScreenEvent)
        // Reporting the pairing failure event.
        onEvent.invoke(PairingEvent.OnTrackPairingFailureFunnelEvent)
    }
    // Disabled back handler with an empty action.
    BackHandler(enabled = false) {
        // With enabled set to false this handler never intercepts back presses, so the system back
        // goes to any outer handler or the activity.
        emptyBackAction()
    }
    // Exit Dialog.
    if (state.showExitDialog) ShowPairingFailureExitDialog(onEvent)
    // Setup status bar color.
    SetStatusBarColor(true)
    // Main content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        contentAlignment = Alignment.TopStart
    ) {
        // The header takes its natural height, and the main section gets weight(1f) of what
        // remains and scrolls within it. The trailing spacer of spacing11 plus spacing06 lengthens
        // the scroll content, so its last items can scroll up past the bottom edge where the
        // button column is drawn over them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(NNColors.backgroundSubtle.value),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Content header.
            ContentHeader(stringResource(state.machineType.getMachineTitleResId()), onEvent)

            // Main section.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(NNSpacings.spacing05.value)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Error Title Text.
                NNText(
                    text = state.pairingFailure?.errorTitle ?: "",
                    style = NNStyles.heading2XLBold,
                    textAlign = TextAlign.Center
                )

                // Spacer.
                Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))

                // Error Description Text.
                NNText(
                    text = state.pairingFailure?.errorDescription ?: "",
                    style = NNStyles.textMDRegular,
                    textAlign = TextAlign.Center
                )

                // Spacer.
                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))

                // Video card and tip card section.
                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Video card.
                    if (!state.pairingFailure?.video?.url.isNullOrEmpty()) {

                        // Shown only when the video URL is non-null and non-empty. A missing
                        // thumbnail is passed to the painter as an empty string. The click event
                        // carries no URL, so the caller must read the video from its own state.
                        NNVideoCard(
                            modifier = Modifier,
                            thumbnail = rememberAsyncImagePainter(
                                state.pairingFailure?.video?.thumbnail
                                    ?: ""
                            ),
                            onClick = { sendOpenMachineInstructionVideoEvent(onEvent) },
                        )

                        // Spacer.
                        Spacer(modifier = Modifier.size(NNSpacings.spacing05.value))
                    }

                    // Tip Card
                    if (!state.pairingFailure?.tipItems.isNullOrEmpty()) {
                        // The isNullOrEmpty guard above skips the whole section for null or empty
                        // lists. Each tip yields one list item followed by a spacer, so the last
                        // tip also gets trailing space; three tips give three items and three
                        // spacers.
                        state.pairingFailure?.tipItems?.forEach {
                            // The text comes from the tip's resource id. The action click is a
                            // no-op, so tapping a tip sends no event.
                            NNListItem(
                                modifier = Modifier.background(NNColors.foregroundLight.value),
                                leadingIcon = it.icon,
                                text = stringResource(
                                    it.textResId
                                ),
                                textAlign = TextAlign.Start,
                                shape = RoundedCornerShape(
                                    NNRadii.radiusMD.value
                                ),
                                onActionClick = { emptyTipItemAction() }
                            )

                            // Spacer.
                            Spacer(modifier = Modifier.size(NNSpacings.spacing05.value))
                        }
                    }
                }

                // Spacer.
                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))

                // Chip for error.
                state.pairingFailure?.errorCode?.let {
                    // The chip and its spacer appear only when errorCode is non-null. The label is
                    // the localized common_code string, then a space, then the code.
                    NNChip(
                        text = "${stringResource(R.string.common_code)} $it"
                    )

                    // Spacer.
                    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
                }

                // Spacer.
                Spacer(modifier = Modifier.height(NNSpacings.spacing11.value + NNSpacings.spacing06.value))
            }
        }

        // Placed after the Column inside the Box, so it is drawn on top of the scroll area. Its
        // own background hides the content scrolling underneath it.
        PairingErrorActionComponents(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(NNColors.backgroundSubtle.value)
                .padding(NNSpacings.spacing05.value),
            state,
            onEvent
        )
    }
}

/**
 * Preview of the failure screen with a sample failure; it needs no running pairing flow.
 */
@Preview(showBackground = true)
@Composable
fun MachinePairingFailureScreenPreview() {
    // An empty tip list makes the screen skip the tip section entirely.
    val tipList: List<TipItem> = listOf()
    // The Video has a non-empty URL, so the video card is shown. Its thumbnail is derived from
    // that same URL.
    val pairingFailure =
        PairingFailure(
            "Vertuo Pop",
            "Please follow the steps to reset your machine",
            Video(
                thumbnail = LinkUtils.getThumbnailFromUrl("https://www.youtube.com/watch?v=WYCT191cnmo"),
                url = "https://www.youtube.com/watch?v=WYCT191cnmo"
            ),
            tipList,
            "1306"
        )

    // Only pairingFailure is set here; every other PairingState field keeps its default value,
    // which also determines the retry label and the header title.
    MachinePairingFailureScreen(
        state = PairingState(
            pairingFailure = pairingFailure
        )
    ) {
        // Events are discarded, so the tracking calls in LaunchedEffect and all button taps have
        // no effect in the preview.
        ignoreEvent(it)
    }
}
