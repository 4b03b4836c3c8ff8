/*
 * Watches the state's notification flag and, when it is set, calls the view model's open, log and
 * dismiss steps in that order, then navigates to the notification route.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.notification

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavController
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.util.safeNavigate

/**
 * Opens the in-app notification screen over the home destinations when a machine push is to be
 * shown. The push is marked opened first, so it is shown once.
 */
@Composable
fun NotificationHandler(
    navController: NavController,
    notificationViewModel: NotificationViewModel,
    state: NotificationState
) {
    // Keyed on the flag, so the effect restarts each time the flag changes and does nothing when
    // it turns false.
    LaunchedEffect(state.shouldShowNotificationDialog) {
        if (state.shouldShowNotificationDialog) {
            notificationViewModel.openPush()
            notificationViewModel.logOpenNotificationEvent()
            notificationViewModel.dismissNotificationDialog()
            navController.safeNavigate(Screen.NOTIFICATION_ERROR.route)
        }
    }
}
