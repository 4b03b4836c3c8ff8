/*
 * Shows the full-screen error raised when machine scanning fails during pairing, and sends every
 * user action back to the caller as a ScanningEvent through onEvent. MachineScanningErrorDialog is
 * the entry point. It sends its tracking event once and overlays the exit confirmation while
 * state.showExitDialog is true. It stacks a header above a scrolling column of title, subtitle,
 * tips and error code, with the retry and customer-care buttons pinned over the bottom. Both the
 * tips and the header title come from state.machineTypeProvider. Nothing here holds its own state:
 * what is visible follows ScanningState alone.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanning

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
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
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing.getGenericMachineTypeNameRes
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNChip
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNInformationCard
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * Title and subtitle may be null; orEmpty turns null into empty text, so a missing title renders
 * blank rather than failing. onTrackEvent is passed straight to onEvent once when the screen first
 * appears.
 */
@Composable
fun MachineScanningErrorDialog(
    title: String? = "",
    subtitle: String? = "",
    state: ScanningState,
    onEvent: (ScanningEvent) -> Unit,
    onTrackEvent: ScanningEvent
) {
    // Keyed on Unit, this effect runs once per entry into composition, so recompositions with new
    // state do not resend the tracking event. Leaving and re-entering composition sends it again.
    LaunchedEffect(Unit) {
        onEvent(onTrackEvent)
    }
    // The exit dialog is composed beside the screen, not in place of it. It stays up until the
    // caller's state clears showExitDialog.
    if (state.showExitDialog) {
        ShowExitPairingDialog(onEvent)
    }

    SetStatusBarColor(darkIcons = true)
    // A Box is used so the action buttons, drawn after the column, can overlap the bottom of the
    // scrolling content instead of taking space below it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        contentAlignment = Alignment.TopStart,
    ) {
        // windowInsetsPadding(systemBars) keeps the header and content clear of the status and
        // navigation bars.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(NNColors.backgroundSubtle.value)
                .windowInsetsPadding(WindowInsets.systemBars),
        ) {
            MachineErrorHeader(
                state = state,
                onEvent = onEvent
            )

            // These two spacers add up to one gap of spacing05 plus spacing03 between the header
            // and the text.
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))

            // weight(1f) gives this column all the height left below the header, and
            // verticalScroll inside that bound lets long text and tips scroll rather than
            // overflow.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = NNSpacings.spacing05.value)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                NNText(
                    text = title.orEmpty(),
                    style = NNStyles.heading2XLBold,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
                NNText(
                    text = subtitle.orEmpty(),
                    style = NNStyles.textMDRegular,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))

                // This inner column aligns its children to Start, so the tip cards line up on the
                // left while the surrounding column centres the title and subtitle.
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    ShowScanningErrorTips(state)
                }

                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))

                // The chip appears only when an error code exists. Its text is the common_code
                // string, a space, then the code; a code of 42 gives that label followed by " 42".
                if (state.errorCode != null) {
                    NNChip(
                        text = stringResource(id = R.string.common_code) + " " + state.errorCode
                    )
                }

                // Leaves room so the bottom action buttons don't cover the content
                Spacer(modifier = Modifier.height(NNSpacings.spacing11.value + NNSpacings.spacing06.value))
            }
        }
        // Aligned BottomCenter and given the same background as the screen, the buttons hide
        // whatever content scrolls beneath them.
        ScanErrorActionComponents(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(NNColors.backgroundSubtle.value)
                .padding(NNSpacings.spacing05.value),
            onEvent = onEvent
        )
    }
}

/**
 * The preview uses VertuoNextMachine, so it shows the first tips branch. Its empty onEvent ignores
 * every event, including the tracking one.
 */
@Preview
@Composable
fun MachineScanningErrorDialogPreview() {
    MachineScanningErrorDialog(
        state = ScanningState(machineTypeProvider = IoTMachineType.VertuoNextMachine),
        title = stringResource(id = R.string.addAppliance_scan_error_noMachine_title),
        subtitle = stringResource(id = R.string.addAppliance_scan_error_noMachine_description),
        onEvent = { },
        onTrackEvent = ScanningEvent.OnTrackScanningScreenEvent,
    )
}

/**
 * Top bar with a close icon that sends OnErrorDialogClose. Beside it is the generic name of the
 * machine type, resolved through getGenericMachineTypeNameRes.
 */
@Composable
fun MachineErrorHeader(
    state: ScanningState,
    onEvent: (ScanningEvent) -> Unit,
) {
    SetStatusBarColor(darkIcons = true)
    NNTopAppBar(
        titleType = TopBarTitleType.LEFT_ALIGNED,
        navigationIcon = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(NNSpacings.spacing05.value),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only the icon itself is clickable, so the tap target is the spacing05-sized icon
                // rather than the whole row.
                NNIcon(
                    NNIconImage(R.drawable.close_button),
                    modifier = Modifier
                        .size(NNSpacings.spacing05.value)
                        .clickable {
                            onEvent(ScanningEvent.OnErrorDialogClose)
                        },
                    contentDescription = stringResource(id = R.string.common_close),
                )
                Spacer(modifier = Modifier.width(NNSpacings.spacing05.value))
                NNText(
                    text = stringResource(id = state.machineTypeProvider.getGenericMachineTypeNameRes()),
                    style = NNStyles.headingXLBold
                )
            }
        },
    )
}

/**
 * Picks three tip cards by machine type: Vertuo Next and VMini share one set, and Barista has its
 * own. A type matching neither branch adds no cards.
 */
@Composable
fun ShowScanningErrorTips(state: ScanningState) {
    when (state.machineTypeProvider) {
        IoTMachineType.VertuoNextMachine, IoTMachineType.VMiniMachine -> {
            NNInformationCard(
                icon = NNIconImages.iconMachineBrewButton32,
                text = stringResource(id = R.string.addAppliance_scan_error_tips_first),
            )
            // Spacers sit only between cards, never after the last one; the caller adds spacing07
            // below the tips block.
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            NNInformationCard(
                icon = NNIconImages.iconSymbolGeolocation32,
                text = stringResource(id = R.string.addAppliance_scan_error_tips_second),
            )

            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            NNInformationCard(
                icon = NNIconImages.iconMachineMachineTechnologyVl32,
                text = stringResource(id = R.string.addAppliance_scan_error_tips_third),
            )
        }
        // Barista tips use their own strings and icons, but keep the same three-card layout and
        // spacing as the branch above.
        IoTMachineType.BaristaMachine -> {
            NNInformationCard(
                icon = NNIconImages.iconSymbolStatusAlert32,
                text = stringResource(id = R.string.addAppliance_scan_error_barista_tips_first),
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            NNInformationCard(
                icon = NNIconImages.iconSymbolGeolocation32,
                text = stringResource(id = R.string.addAppliance_scan_error_barista_tips_second),
            )

            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            NNInformationCard(
                icon = NNIconImages.iconMachineBarista32,
                text = stringResource(id = R.string.addAppliance_scan_error_barista_tips_third),
            )
        }
    }
}

/**
 * The caller's modifier goes on the Column, so the caller decides where the buttons sit and how
 * they are padded. Both buttons fill the width and are large: Try Again in secondary style above
 * Customer Care in outline style.
 */
@Composable
fun ScanErrorActionComponents(
    modifier: Modifier = Modifier,
    onEvent: (ScanningEvent) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,
    ) {
        NNTextButton(
            text = stringResource(id = R.string.common_tryAgain),
            modifier = Modifier.fillMaxWidth(),
            type = NNButtonType.SECONDARY,
            dimension = NNButtonDimension.LARGE
        ) {
            // Only sends the event; whether scanning restarts depends on the caller's handling of
            // OnErrorDialogTryAgain.
            onEvent(ScanningEvent.OnErrorDialogTryAgain)
        }

        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))

        NNTextButton(
            text = stringResource(id = R.string.common_contactCustomerCare),
            modifier = Modifier.fillMaxWidth(),
            type = NNButtonType.OUTLINE,
            dimension = NNButtonDimension.LARGE
        ) {
            onEvent(ScanningEvent.OnErrorDialogCustomerCare)
        }
    }
}

/**
 * Confirms leaving pairing and sends OnTrackExitDialogEvent each time the dialog enters
 * composition, that is, each time showExitDialog turns true. The dismiss request is a no-op, so
 * the dialog changes nothing by itself. Exit sends OnExitPairingDialogExit and Cancel sends
 * OnExitPairingDialogCancel. The description is capped at three lines.
 */
@Composable
fun ShowExitPairingDialog(onEvent: (ScanningEvent) -> Unit) {
    LaunchedEffect(Unit) {
        onEvent(ScanningEvent.OnTrackExitDialogEvent)
    }
    NNDialog(
        title = stringResource(id = R.string.addAppliance_error_dialog_title),
        onDismissRequest = { },
        description = stringResource(id = R.string.addAppliance_error_dialog_subtitle),
        primaryCTA = PrimaryCTABundle(
            text = stringResource(id = R.string.common_exit),
            initialState = NNButtonState.DEFAULT,
            onClickAction = {
                onEvent(ScanningEvent.OnExitPairingDialogExit)
            }
        ),
        secondaryCTA = SecondaryCTABundle(
            text = stringResource(id = R.string.common_cancel),
            onClickAction = {
                onEvent(ScanningEvent.OnExitPairingDialogCancel)
            }
        ),
        descriptionMaxLines = 3,
    )
}
