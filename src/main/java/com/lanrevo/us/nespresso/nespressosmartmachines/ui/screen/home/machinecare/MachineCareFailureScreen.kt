/*
 * Renders a full-screen failure state for a machine care process from a MachineCareState. It
 * reports every user action upward as a MachineCareEvent through onEvent and never changes state
 * itself. The body is a scrolling list built by buildFailureList, with the header, checklist tips,
 * an optional banner and an optional code chip. Action buttons sit under the list and stay at the
 * bottom because the list takes the remaining weight. Button clicks become events through
 * onPrimaryFailureAction and onSecondaryFailureAction, based on the state's action fields.
 * HandleMachineStatus watches the machine so that a rinse or descale still running without an
 * error returns to the in-progress flow.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.component.expandedWindowSizeEndModifier
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNChip
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getFailureCheckItemByType

/**
 * Machine care failure screen: shows the failure header, checklist tips, optional banner,
 * failure code and action buttons, and forwards user intent via [onEvent].
 */
@Composable
fun MachineCareFailureScreen(
    state: MachineCareState,
    onEvent: (MachineCareEvent) -> Unit
) {
    // Keyed on Unit, so both tracking events are sent once, in this order, when the screen enters
    // composition, and not again when new state recomposes it.
    LaunchedEffect(Unit) {
        onEvent(MachineCareEvent.OnTrackMachineCareFailureScreen)
        onEvent(MachineCareEvent.OnTrackMachineCareFailureEvent)
    }

    // Back presses are consumed and ignored on this screen.
    BackHandler {}

    SetStatusBarColor(darkIcons = true)

    // Emits no UI of its own; it only registers a keyed effect that reads the state passed on each
    // recomposition.
    HandleMachineStatus(state, onEvent)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .windowInsetsPadding(WindowInsets.systemBars),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title comes from state.navTitle, the same value that OnResume carries when the
        // primary action is RESUME.
        NNTopAppBar(
            title = state.navTitle,
            titleType = TopBarTitleType.DEFAULT,
            actions = {
                TopBarCloseIcon(onEvent = onEvent, this)
            },
        )

        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))

        // SpaceBetween together with the weighted list keeps the action buttons at the bottom
        // edge, whatever the length of the list.
        Column(
            modifier = Modifier
                .padding(horizontal = NNSpacings.spacing05.value)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the list only the height left after the buttons and the trailing
            // spacer are measured, so a long checklist scrolls instead of pushing the buttons off
            // screen.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                buildFailureList(state)
            }

            ActionButtons(onEvent, state)
            Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
        }
    }
}

/**
 * Items are emitted in a fixed order: header, each checklist tip, banner if visible, code chip if
 * present. A null failure still yields the header, with empty title and description.
 */
private fun LazyListScope.buildFailureList(
    state: MachineCareState
) {
    item {
        FailureHeaderItem(state)
    }

    // A null failure or a null checklist becomes an empty list, so no tip items are added.
    val checklist = state.failure?.checklist ?: emptyList()
    itemsIndexed(checklist) { index, tip ->
        CheckItemByType(tip)
        // Spacing goes only between tips. With 3 tips, indices 0 and 1 get a trailing spacer and
        // index 2 does not, so nothing dangles below the last tip.
        if (index != checklist.size - 1) {
            Spacer(modifier = Modifier.size(NNSpacings.spacing05.value))
        }
    }

    // The banner item and its leading spacer exist only while isVisible is true; the banner's null
    // title or description is shown as empty text.
    if (state.failureBannerState.isVisible) {
        item {
            FailureBannerItem(state)
        }
    }

    // The chip is skipped when failure or its code is null; an empty code string still produces a
    // chip.
    state.failure?.code?.let { code ->
        item {
            FailureCodeItem(code)
        }
    }
}

@Composable
private fun FailureHeaderItem(state: MachineCareState) {
    HeaderSection(
        state = state
    )
}

@Composable
private fun FailureBannerItem(state: MachineCareState) {
    // This spacer supplies the gap above the banner, because the last checklist tip has no
    // trailing spacer.
    Spacer(modifier = Modifier.size(NNSpacings.spacing05.value))
    ShowFailureBanner(state)
}

@Composable
private fun FailureCodeItem(code: String) {
    // The larger spacing07 separates the chip from what precedes it. The label is the localized
    // common_code text, a space, then the code; for example, code "E12" gives that text followed
    // by " E12".
    Spacer(modifier = Modifier.size(NNSpacings.spacing07.value))
    NNChip(
        text = stringResource(R.string.common_code) + " $code",
    )
}

@Composable
private fun ShowFailureBanner(
    state: MachineCareState
) {
    NNBanner(
        modifier = Modifier,
        type = state.failureBannerState.type,
        positioning = NNBannerPositioning.INLINE,
        title = state.failureBannerState.title.orEmpty(),
        annotatedText = state.failureBannerState.description.orEmpty()
    )
}

@Composable
private fun ActionButtons(
    onEvent: (MachineCareEvent) -> Unit,
    state: MachineCareState
) {
    // Each button appears only when its text is non-empty, so an empty primaryCTAText removes the
    // primary action entirely. Both buttons share a height of spacing08 plus spacing03.
    if (state.primaryCTAText.isNotEmpty()) {
        NNTextButton(
            text = state.primaryCTAText,
            onClick = {
                onPrimaryFailureAction(state, onEvent)
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
            type = NNButtonType.SECONDARY
        )
    }

    if (state.secondaryCTAText.isNotEmpty()) {
        // The spacer sits inside the condition, so it appears only when the secondary button
        // exists, including when the primary button is hidden.
        Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
        NNTextButton(
            text = state.secondaryCTAText,
            onClick = {
                onSecondaryFailureAction(state, onEvent)
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
            type = NNButtonType.OUTLINE
        )
    }

    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
}

private fun onPrimaryFailureAction(
    state: MachineCareState,
    onEvent: (MachineCareEvent) -> Unit
) {
    // Maps primaryFailureAction to one event; any value not listed here falls back to
    // OnFailureDismiss.
    when (state.primaryFailureAction) {
        FailureAction.CUSTOMER_SUPPORT ->
            onEvent(MachineCareEvent.OnGoToCustomerSupport)

        FailureAction.RESTART_PROCESS ->
            onEvent(MachineCareEvent.OnRestartProcess)

        FailureAction.GO_TO_PROCESS ->
            onEvent(MachineCareEvent.OnGoToNewProcess)

        // RESUME is the only action that carries data, namely the current navTitle.
        FailureAction.RESUME ->
            onEvent(MachineCareEvent.OnResume(state.navTitle))

        else ->
            onEvent(MachineCareEvent.OnFailureDismiss)
    }
}

private fun onSecondaryFailureAction(
    state: MachineCareState,
    onEvent: (MachineCareEvent) -> Unit
) {
    // Only CUSTOMER_SUPPORT has its own event here; RESTART_PROCESS, GO_TO_PROCESS, RESUME and any
    // other value all send OnFailureDismiss.
    when (state.secondaryFailureAction) {
        FailureAction.CUSTOMER_SUPPORT ->
            onEvent(MachineCareEvent.OnGoToCustomerSupport)

        else ->
            onEvent(MachineCareEvent.OnFailureDismiss)
    }
}

@Composable
private fun CheckItemByType(
    tip: FailureTip
) {
    // The helper's result is destructured into the label text and the leading icon for the list
    // item.
    val (label, icon) = getFailureCheckItemByType(tip)

    // Tips are display-only, since onActionClick is an empty lambda.
    NNListItem(
        modifier = Modifier.background(
            color = NNColors.foregroundLight.value,
        ),
        leadingIcon = icon,
        text = label,
        textAlign = TextAlign.Start,
        shape = RoundedCornerShape(NNRadii.radiusMD.value),
        onActionClick = {}
    )
}

/**
 * Switches to the in-progress flow when the connected machine is rinsing or descaling
 * and reports no error code or error code 0.
 */
@Composable
private fun HandleMachineStatus(
    state: MachineCareState,
    onEvent: (MachineCareEvent) -> Unit
) {
    // Runs when the status, connection or error code changes, not on every recomposition: while
    // rinsing or descaling on a connected machine with error code null or 0, OnResumeInProgress is
    // sent once per change of those values.
    val status = state.machineStatus
    // Example: with status DESCALING_IN_PROGRESS, connected, and error code 3, nothing is sent. If
    // the code then becomes 0, the key changes, the effect restarts and OnResumeInProgress is
    // sent.
    LaunchedEffect(status, state.machineConnected, state.machineErrorCode) {
        if ((status == MachineStatus.RINSING_IN_PROGRESS || status == MachineStatus.DESCALING_IN_PROGRESS) &&
            state.machineConnected
        ) {
            when (state.machineErrorCode) {
                null -> onEvent(MachineCareEvent.OnResumeInProgress)
                0 -> onEvent(MachineCareEvent.OnResumeInProgress)
                else -> {}
            }
        }
    }
}

@Composable
private fun HeaderSection(
    state: MachineCareState
) {
    // A null failure renders an empty heading and description instead of hiding them. The trailing
    // spacing07 spacer separates the header from the first tip.
    NNText(
        text = state.failure?.title.orEmpty(),
        style = NNStyles.heading2XLBold,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = NNSpacings.spacing03.value),
        color = NNColors.foregroundDefault,
        textAlign = TextAlign.Center
    )
    NNText(
        text = state.failure?.description.orEmpty(),
        style = NNStyles.textMDRegular,
        modifier = Modifier.fillMaxWidth(),
        color = NNColors.foregroundSubtle,
        textAlign = TextAlign.Center
    )
    Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
}

@Composable
private fun TopBarCloseIcon(onEvent: (MachineCareEvent) -> Unit, rowScope: RowScope) {
    // The whole box is the click target. A click sends OnFailureExit, so this icon is the top
    // bar's way to leave the screen, since back presses are consumed.
    Box(
        modifier = Modifier
            .expandedWindowSizeEndModifier()
            .clickable { onFailureExit(onEvent) },
        contentAlignment = Alignment.TopStart
    ) {
        NNIcon(
            image = NNIconImages.iconSymbolClose24,
            modifier = Modifier
                .size(NNSpacings.spacing06.value)
                .align(Alignment.CenterStart)
        )
    }
}

/**
 * Exit callback from the close icon of the failure top app bar.
 */
private fun onFailureExit(onEvent: (MachineCareEvent) -> Unit) {
    onEvent(MachineCareEvent.OnFailureExit)
}
