package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNChip
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getFailureCheckItemByType

import androidx.compose.ui.res.stringResource

@Composable
fun WaterHardnessFailureScreen(
    state: MachineCareState,
    onEvent: (MachineCareEvent) -> Unit
) {
    // Keyed on Unit, so both tracking events fire once when the screen enters composition, not on
    // every recomposition. The screen event is sent before the failure event.
    LaunchedEffect(key1 = Unit) {
        onEvent(MachineCareEvent.OnTrackWaterHardnessFailureScreen)
        onEvent(MachineCareEvent.OnTrackWaterHardnessFailureEvent)
    }
    // Back presses are consumed without any action
    BackHandler { }
    SetStatusBarColor(true)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .windowInsetsPadding(WindowInsets.systemBars),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        //TopBar
        NNTopAppBar(
            titleType = TopBarTitleType.DEFAULT,
            navigationIcon = @Composable {
                // Back presses are swallowed, so this close icon and the two buttons are the only
                // ways to leave the screen.
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = expandedWindowSizeEndModifier(
                        Modifier
                    ).clickable { onEvent(MachineCareEvent.OnFailureExit) }
                ) {
                    NNIcon(
                        modifier = Modifier
                            .size(NNSpacings.spacing06.value)
                            .align(Alignment.CenterStart),
                        imageVector = NNIconImages.iconSymbolClose24,
                    )
                }
            }
        )
        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        //Content
        Column(
            modifier = Modifier.padding(
                horizontal = NNSpacings.spacing05.value
            ).fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the list whatever height the buttons leave, so the buttons stay at
            // the bottom and the list scrolls when the content is taller.
            LazyColumn(
                modifier = Modifier.weight(1f).windowInsetsPadding(
                    WindowInsets.navigationBars
                ).fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                populateLazyColumn(state)
            }
            //Actions
            ActionButtons(onEvent, state)
            // This bottom spacer sits below both buttons, inside the horizontally padded column.
            Spacer(Modifier.height(NNSpacings.spacing03.value))
        }
    }
}

@Composable
private fun ActionButtons(
    onEvent: (MachineCareEvent) -> Unit,
    state: MachineCareState
) {
    // Both buttons use the same height, spacing08 plus spacing03, so they line up with each other.
    NNTextButton(
        modifier = Modifier
            .fillMaxWidth()
            .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
        text = state.primaryCTAText,
        type = NNButtonType.SECONDARY
    ) {
        onPrimaryActionClick(state, onEvent)
    }
    Spacer(Modifier.height(NNSpacings.spacing03.value))
    NNTextButton(
        modifier = Modifier
            .fillMaxWidth()
            .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
        text = state.secondaryCTAText,
        type = NNButtonType.OUTLINE
    ) {
        onSecondaryActionClick(state, onEvent)
    }
    Spacer(Modifier.height(NNSpacings.spacing05.value))
}

private fun onPrimaryActionClick(
    state: MachineCareState,
    onEvent: (MachineCareEvent) -> Unit
) {
    // Only TRY_AGAIN and CUSTOMER_SUPPORT have their own events. Any other value, including null,
    // falls back to dismissing the failure.
    val event = when (state.primaryFailureAction) {
        FailureAction.TRY_AGAIN -> MachineCareEvent.OnWaterHardnessErrorTryAgain
        FailureAction.CUSTOMER_SUPPORT -> MachineCareEvent.OnGoToCustomerSupport
        else -> MachineCareEvent.OnFailureDismiss
    }
    onEvent(event)
}

private fun onSecondaryActionClick(
    state: MachineCareState,
    onEvent: (MachineCareEvent) -> Unit
) {
    // The secondary button has no retry path. A TRY_AGAIN value here also dismisses, so only
    // CUSTOMER_SUPPORT changes the outcome.
    val event = when (state.secondaryFailureAction) {
        FailureAction.CUSTOMER_SUPPORT -> MachineCareEvent.OnGoToCustomerSupport
        else -> MachineCareEvent.OnFailureDismiss
    }
    onEvent(event)
}

private fun LazyListScope.populateLazyColumn(state: MachineCareState) {
    // The header and its trailing spacer share a single lazy item, so they always scroll together.
    item {
        HeaderSection(state = state)
        Spacer(Modifier.height(NNSpacings.spacing03.value))
    }
    // A null failure or a null checklist gives an empty list, so only the header and any code chip
    // are shown.
    val checklist = state.failure?.checklist ?: listOf()

    itemsIndexed(checklist) { index, item ->
        CheckItemByType(item)
        // Spacers go only between tips, never after the last one. For example, three tips get two
        // spacers. The gap before the code chip comes from its own spacer instead.
        if (index != checklist.size - 1)
            Spacer(Modifier.size(NNSpacings.spacing05.value))
    }
    // The code chip item is added only when the failure has a non-null code.
    state.failure?.code?.let { code ->
        item {
            Spacer(Modifier.size(NNSpacings.spacing07.value))
            // The localized label and the code are joined with a single space, for example
            // "<label> 42".
            NNChip(text = stringResource(id = R.string.common_code) + " " + code)
        }
    }
}

@Composable
private fun CheckItemByType(item: FailureTip) {
    // The helper returns a title and an icon pair for the tip, which are unpacked here.
    val (title, icon) = getFailureCheckItemByType(item)
    NNListItem(
        text = title,
        modifier = Modifier.background(NNColors.foregroundLight.value),
        leadingIcon = icon,
        textAlign = TextAlign.Start,
        shape = RoundedCornerShape(NNRadii.radiusMD.value),
        onActionClick = {
            // Checklist tips have no click action
        }
    )
}

@Composable
private fun HeaderSection(state: MachineCareState) {
    // A missing title renders as empty text but keeps its vertical padding, so the layout does not
    // shift.
    NNText(
        text = state.failure?.title ?: "",
        style = NNStyles.heading2XLBold,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                vertical = NNSpacings.spacing03.value
            ),
        color = NNColors.foregroundDefault,
        textAlign = TextAlign.Center
    )
    Spacer(
        Modifier.height(
            height = NNSpacings.spacing03.value
        )
    )
    // A missing description is also shown as empty text with its padding kept.
    NNText(
        text = state.failure?.description ?: "",
        style = NNStyles.textMDRegular,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                vertical = NNSpacings.spacing03.value
            ),
        color = NNColors.foregroundSubtle,
        textAlign = TextAlign.Center
    )
}
