/*
 * Renders the account screen that shows whether location, notification and Bluetooth access is
 * granted, with a back button and a button that opens the app's settings. The screen holds no
 * permission state of its own: it reads three flags from AppPermissionsState and reports every
 * user action or lifecycle moment to the caller through onEvent. A lifecycle observer sends
 * CheckPermissions on each resume, so a change made outside the app reaches the state when the
 * user comes back. A one-time launch effect sends a tracking event. PermissionCard is a stateless
 * helper that draws one card per permission.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.apppermissions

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor
import com.lanrevo.us.nespresso.nespressosmartmachines.R

@Composable
fun AppPermissionsScreen(
    state: AppPermissionsState,
    onEvent: (AppPermissionsEvent) -> Unit
) {
    // The observer below is created once per lifecycleOwner, so it reads the callback through this
    // updated state; without it, a new onEvent lambda passed on recomposition would be ignored and
    // the first one would keep being called.
    val currentOnEvent by rememberUpdatedState(onEvent)
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current
    // Re-check permissions whenever the screen resumes (e.g. after returning from system settings)
    DisposableEffect(lifecycleOwner) {
        // Every event except ON_RESUME is ignored, so the check runs on first display and again
        // each time the screen returns to the foreground.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                currentOnEvent(AppPermissionsEvent.CheckPermissions)
            }
        }
        // Adding an observer to a lifecycle that is already resumed replays the events up to the
        // current state, so ON_RESUME, and with it CheckPermissions, normally fires right away
        // here.
        lifecycleOwner.lifecycle.addObserver(observer)

        // Removing the observer when the screen leaves composition, or when lifecycleOwner changes
        // and the effect restarts, stops stale observers from sending duplicate CheckPermissions
        // events.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Keyed on Unit, this runs once when the screen enters composition and not on recomposition.
    // It fires again only if the screen leaves and later re-enters composition.
    LaunchedEffect(Unit) {
        onEvent(AppPermissionsEvent.OnTrackScreenEvent)
    }

    SetStatusBarColor(true)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NNTopAppBar(
            titleType = TopBarTitleType.DEFAULT,
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = "back",
                    onClick = {
                        onEvent(AppPermissionsEvent.OnBack)
                    }
                )
            },
            title = stringResource(id = R.string.account_appPermissions_title)
        )
        // The top gap is the sum of two spacing tokens, so it follows any change to either token.
        Spacer(
            modifier = Modifier
                .height(NNSpacings.spacing06.value + NNSpacings.spacing01.value)
        )
        // The scrolling column fills the space left under the top bar so the cards and the button
        // stay reachable on short screens. Padding comes after verticalScroll, so it applies to
        // the scrolled content and not to the scroll viewport.
        Column(
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(
                    rememberScrollState(),
                    enabled = true,
                )
                .padding(horizontal = NNSpacings.spacing05.value)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                NNText(
                    stringResource(id = R.string.account_appPermissions_description),
                    style = NNStyles.textSMBold,
                    textAlign = TextAlign.Left
                )
                Spacer(
                    modifier = Modifier
                        .height(NNSpacings.spacing06.value)
                )
                // Each card gets only a Boolean from state: true shows a check mark, false shows
                // nothing, so a denied permission is marked only by the missing check.
                PermissionCard(
                    NNIconImages.iconDeliveryBoutiqueLocation32,
                    stringResource(id = R.string.permissions_location_title),
                    stringResource(id = R.string.permissions_location_description),
                    state.isLocationGranted
                )
                Spacer(
                    modifier = Modifier
                        .height(NNSpacings.spacing05.value)
                )
                PermissionCard(
                    NNIconImages.iconContactMobilePushNotification32,
                    stringResource(id = R.string.permissions_notification_title),
                    stringResource(id = R.string.permissions_notification_description),
                    state.isNotificationGranted
                )
                Spacer(
                    modifier = Modifier
                        .height(NNSpacings.spacing05.value)
                )
                PermissionCard(
                    NNIconImages.iconMachineBluetoothButton32,
                    stringResource(id = R.string.permissions_bluetooth_title),
                    stringResource(id = R.string.permissions_bluetooth_description),
                    state.isBluetoothGranted,
                )
                Spacer(
                    modifier = Modifier
                        .height(NNSpacings.spacing05.value)
                )
                // The trailing lambda is the click handler. It passes the composition's Context
                // inside the event so the handler has a Context to act with. Any change the user
                // makes elsewhere is picked up by the ON_RESUME check when the screen resumes.
                NNTextButton(
                    text = stringResource(id = R.string.edit_appSettings_button),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = NNSpacings.spacing05.value),
                    type = NNButtonType.SECONDARY
                ) {
                    onEvent(AppPermissionsEvent.OnOpenAppSettings(context))
                }
            }
        }
    }
}

/**
 * Draws one rounded card on a light background: an icon and title at the top, an optional check
 * mark at the right end, and the description below. It takes plain values and no callbacks, so it
 * has no interaction of its own.
 */
@Composable
private fun PermissionCard(
    icon: NNIconImage,
    title: String,
    description: String,
    isGranted: Boolean
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = NNColors.foregroundLight.value,
                shape = RoundedCornerShape(
                    NNRadii.radiusMD.value
                )
            )
            .padding(NNSpacings.spacing05.value)
    ) {
        // SpaceBetween keeps the icon-and-title group at the start and pushes the check mark to
        // the end edge. When the check mark is absent, the group simply stays at the start.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                NNIcon(
                    image = icon,
                    modifier = Modifier.size(NNSpacings.spacing07.value)
                )
                Spacer(
                    modifier = Modifier
                        .size(NNSpacings.spacing03.value)
                )
                NNText(title, style = NNStyles.textSMBold, textAlign = TextAlign.Left)
            }
            // The check mark is only added when the permission is granted. No placeholder takes
            // its place when it is not granted.
            if (isGranted) {
                NNIcon(
                    image = NNIconImages.iconSymbolCheck24,
                    modifier = Modifier.size(NNSpacings.spacing06.value)
                )
            }
        }
        Spacer(
            modifier = Modifier
                .height(NNSpacings.spacing03.value)
        )
        // The description spans the full card width below the title row, separated from it by the
        // spacing03 gap above.
        NNText(description, style = NNStyles.textSMMedium, textAlign = TextAlign.Left)
    }
}
