/*
 * Renders a Jetpack Compose notification screen about machine interruptions. Everything it shows
 * comes from a NotificationState, and every user action goes back out through the single onEvent
 * callback. NotificationScreen draws a top bar with a close icon, then a scrolling list, then two
 * buttons kept below the list. buildNotificationList fills the list with a centered description
 * header, one row per InterruptCheckType built by CheckItemByType, and an optional error-code
 * chip. The close icon and the OK button both send OnDismissNotification, while the outline button
 * sends OnCustomerSupport.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.notification

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.navigationBars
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
import androidx.compose.ui.unit.dp

import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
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
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.InterruptCheckType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNChip
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun NotificationScreen(
    state: NotificationState,
    onEvent: (NotificationEvent) -> Unit
) {
    // Requests dark status bar icons while this screen is composed.
    SetStatusBarColor(darkIcons = true)

    // Registered but disabled, so the system back press is not intercepted here
    BackHandler(enabled = false) { onBackPressed() }

    // Keyed on Unit, so both tracking events are sent once each time the screen enters
    // composition, not on every recomposition when state changes. The screen event is always sent
    // before the notification event.
    LaunchedEffect(Unit) {
        onEvent(
            NotificationEvent.OnTrackNotificationScreen,
        )
        onEvent(
            NotificationEvent.OnTrackNotificationEvent,
        )
    }

    // The system bar insets padding keeps the top bar and the buttons from being drawn under the
    // status and navigation bars.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .windowInsetsPadding(WindowInsets.systemBars),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NNTopAppBar(
            titleType = TopBarTitleType.DEFAULT,
            navigationIcon = { TopBarNavigationIcon(onEvent) }
        )
        Spacer(Modifier.height(NNSpacings.spacing07.value))

        // fillMaxHeight together with SpaceBetween lets the weighted list take the free space
        // above the buttons, which keeps the buttons at the bottom.
        Column(
            modifier = Modifier.padding(horizontal = NNSpacings.spacing05.value, vertical = 0.dp).fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the list all the height left after the buttons and spacers. A long
            // check list therefore scrolls rather than pushing the buttons off screen.
            LazyColumn(
                modifier = Modifier.weight(1f).windowInsetsPadding(WindowInsets.navigationBars).fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The LazyListScope receiver is passed explicitly because buildNotificationList is
                // a plain function, not an extension on the scope.
                buildNotificationList(state, this)
            }
            // Both buttons use the same height, spacing08 plus spacing03.
            NNTextButton(
                text = stringResource(R.string.common_ok),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
                type = NNButtonType.SECONDARY,
                onClick = { onDismissClicked(onEvent) }
            )
            Spacer(Modifier.height(NNSpacings.spacing03.value))
            NNTextButton(
                text = stringResource(R.string.common_contactCustomerCare),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(NNSpacings.spacing08.value + NNSpacings.spacing03.value),
                type = NNButtonType.OUTLINE,
                onClick = { onCustomerSupportClicked(onEvent) }
            )
            Spacer(Modifier.height(NNSpacings.spacing03.value))
        }
    }
}

@Composable
fun CheckItemByType(type: InterruptCheckType) {
    // The when is used as an expression over the enum, so it must cover every case. Adding an
    // InterruptCheckType constant will not compile until it is mapped here. Some types share an
    // icon: WATER_TANK_CHECK and WATER_EXCEEDED both use the low-water icon, and
    // CAPSULE_NOT_SUPPORTED and LEVER_CHECK both use the manual-lever icon.
    val (text, image) = when (type) {
        InterruptCheckType.WATER_TANK_CHECK -> stringResource(R.string.machineCare_error_tankEmpty_tips_first) to NNIconImages.iconMachineLowWaterAlert32
        InterruptCheckType.HEAD_CHECK -> stringResource(R.string.machineCare_error_machineHeadUnlocked_tips_first) to NNIconImages.iconMachineElectricOpeningAndClosing32
        InterruptCheckType.CAPSULE_DETECTED -> stringResource(R.string.machineCare_error_capsuleDetected_tips_first) to NNIconImages.iconMachineCapsuleContainer32
        InterruptCheckType.CAPSULE_NOT_SUPPORTED -> stringResource(R.string.machineCare_error_capsuleNotSupported_description) to NNIconImages.iconMachineManualLever32
        InterruptCheckType.WATER_EXCEEDED -> stringResource(R.string.machineCare_error_emptyingExceeded_tips_first) to NNIconImages.iconMachineLowWaterAlert32
        InterruptCheckType.LEVER_CHECK -> stringResource(R.string.machineCare_error_leverOpen_description) to NNIconImages.iconMachineManualLever32
        InterruptCheckType.BUTTON_PRESSED -> stringResource(R.string.machineCare_error_brew_buttonPressed_description) to NNIconImages.iconMachineOneTouch32
        InterruptCheckType.COOLDOWN -> stringResource(R.string.machineCare_error_cooldown_description) to NNIconImages.iconSymbolClock24
        InterruptCheckType.MACHINE_FAILURE -> stringResource(R.string.machineCare_error_machineFailure_description) to NNIconImages.iconSymbolInformation32
    }

    // Every check row uses the same medium corner radius.
    val shape = RoundedCornerShape(NNRadii.radiusMD.value)

    NNListItem(
        modifier = Modifier.background(NNColors.foregroundLight.value),
        leadingIcon = image,
        text = text,
        shape = shape,
        onActionClick = { onCheckItemClicked() }
    )
}

private fun onCheckItemClicked() {

}

private fun onBackPressed() {
}

@Composable
private fun TopBarNavigationIcon(onEvent: (NotificationEvent) -> Unit) {
    // The whole Box is the click target, not just the icon, and its extra modifier is applied for
    // expanded window sizes.
    Box(
        modifier = Modifier
            .expandedWindowSizeEndModifier()
            .clickable { onCloseClicked(onEvent) },
        contentAlignment = Alignment.TopStart
    ) {
        NNIcon(
            image = NNIconImages.iconSymbolClose24,
            modifier = Modifier.size(NNSpacings.spacing06.value).align(Alignment.CenterStart)
        )
    }
}

private fun onCloseClicked(onEvent: (NotificationEvent) -> Unit) {
    // Sends the same event as the OK button, so closing and confirming cannot be told apart
    // downstream.
    onEvent(NotificationEvent.OnDismissNotification)
}

/**
 * Items are added in a fixed order: the header, then the checks in list order, then the optional
 * error chip.
 */
private fun buildNotificationList(state: NotificationState, lazyColumn: LazyListScope) {
    lazyColumn.item {
        NotificationHeader(state)
    }

    // A null check list is treated as empty, so the screen then shows only the header and, if
    // present, the chip.
    val checkList = state.notificationCheckList ?: emptyList()
    lazyColumn.itemsIndexed(checkList) { index, checkType ->
        CheckItemByType(checkType)
        // With three checks, indices 0 and 1 get a trailing spacer and index 2 does not. The null
        // branch cannot run while items exist, because a null list produced no items.
        val currentCheckList = state.notificationCheckList
        // No spacer after the last check item
        if (currentCheckList == null || index != currentCheckList.size - 1) {
            Spacer(Modifier.size(NNSpacings.spacing05.value))
        }
    }

    // The chip is added only when an error code string is present.
    state.errorCodeStringRes?.let { errorCode ->
        lazyColumn.item {
            ErrorCodeItem(errorCode)
        }
    }
}

@Composable
private fun NotificationHeader(state: NotificationState) {
    // A null description becomes an empty string, so the header's row and the gap below it still
    // take up space.
    NNText(
        text = state.description.orEmpty(),
        style = NNStyles.heading2XLBold,
        modifier = Modifier.fillMaxWidth(),
        color = NNColors.foregroundDefault,
        textAlign = TextAlign.Center
    )
    // The two spacers together leave a gap of spacing03 plus spacing07 before the first check row.
    Spacer(Modifier.height(NNSpacings.spacing03.value))
    Spacer(Modifier.height(NNSpacings.spacing07.value))
}

@Composable
private fun ErrorCodeItem(errorCode: String) {
    // The spacer sits inside the chip's own item because the last check row adds no trailing
    // spacer.
    Spacer(Modifier.size(NNSpacings.spacing07.value))
    NNChip(text = errorCode)
}

private fun onDismissClicked(onEvent: (NotificationEvent) -> Unit) {
    // Dismisses exactly like the close icon in the top bar.
    onEvent(NotificationEvent.OnDismissNotification)
}

private fun onCustomerSupportClicked(onEvent: (NotificationEvent) -> Unit) {
    // The screen only emits the event; whatever customer-care action follows is decided by whoever
    // receives onEvent.
    onEvent(NotificationEvent.OnCustomerSupport)
}
