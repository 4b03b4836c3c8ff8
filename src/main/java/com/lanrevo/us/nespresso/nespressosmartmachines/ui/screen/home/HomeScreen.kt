/*
 * Renders the home screen from a HomeState and reports outcomes back through the onEvent callback.
 * While loading it shows a large progress indicator. When the machine list is null or empty it
 * shows the not-connected layout, and otherwise the connected layout. The lost-connectivity alert
 * is added whenever the state flags it. Once per context, and only if the state says the question
 * was not yet asked, it checks notification permission, and any system request it launches reports
 * back through onNotificationPermissionResult.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.util.NNCircularProgressIndicator
import com.lanrevo.nespresso.util.NNCircularProgressIndicatorSize
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.checkNotificationPermissionGranted
import timber.log.Timber

@Composable
fun HomeScreen(
    enabled: Boolean,
    state: HomeState,
    onEvent: (HomeEvent) -> Unit,
) {
    SetStatusBarColor(true)

    val context = LocalContext.current

    // The launcher has to be registered during composition, so it is created on every composition
    // and only launched later from the effect.
    val requestPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            onNotificationPermissionResult(onEvent, isGranted)
        }
    )

    if (state.showLostConnectivityAlert) {
        ShowNNLostConnectivityAlert(onEvent)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        contentAlignment = Alignment.TopStart,
    ) {
        if (state.isLoading) {
            NNCircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                size = NNCircularProgressIndicatorSize.LARGE,
                color = NNColors.foregroundSubtle,
            )
        } else if (state.userMachines.isNullOrEmpty()) {
            HomeNotConnectedMachineScreen(
                state = state,
                onEvent = onEvent
            )
        } else if (state.userMachines.isNotEmpty()) {
            HomeConnectedMachineScreen(
                state = state,
                onEvent = onEvent,
                enabled = enabled
            )
        }

        // Keyed on context, this runs when it enters composition and again only if the context
        // changes. It reads notificationPermissionAsked from the state captured at that moment, so
        // a later state change alone does not rerun it.
        LaunchedEffect(context) {
            if (!state.notificationPermissionAsked) {
                askNotificationPermissionIfNeeded(context, requestPermissionLauncher, onEvent)
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
fun HomeScreenPreview() {
    HomeScreen(
        enabled = false,
        state = HomeState(),
        onEvent = {},
    )
}

fun askNotificationPermissionIfNeeded(
    context: Context,
    requestPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    onEvent: (HomeEvent) -> Unit,
) {
    // Before Android 13 (TIRAMISU) there is no runtime notification permission, so the code goes
    // straight to the continue event, as it also does when the permission is already granted.
    // After a launch, the early return leaves that event to the launcher's result.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        if (!context.checkNotificationPermissionGranted()) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            return
        }
    }
    onEvent(HomeEvent.OnContinueWithPushNotification)
}

private fun onNotificationPermissionResult(
    onEvent: (HomeEvent) -> Unit,
    isGranted: Boolean
) {
    // The asked event is sent before the grant check, so the handler receives it whether the user
    // allows or denies the permission.
    onEvent(HomeEvent.OnNotificationPermissionAsked)
    if (isGranted) {
        Timber.d("push-notification - Notifications permission granted")
        onEvent(HomeEvent.OnContinueWithPushNotification)
    } else {
        Timber.d("push-notification - FCM can't post notifications without POST_NOTIFICATIONS permission")
    }
}

@Composable
fun ShowNNLostConnectivityAlert(
    onEvent: (HomeEvent) -> Unit
) {
    NNLostConnectivityAlert(
        { dismissLostConnectivityAlert(onEvent) }
    )
}

private fun dismissLostConnectivityAlert(
    onEvent: (HomeEvent) -> Unit
) {
    onEvent(HomeEvent.OnLostConnectivityAlertDismiss)
}
