/*
 * Runs the app's session from the activity side. onCreate starts the session with the saved
 * configuration and handles the launch intent. It then collects session events and review requests
 * for as long as the activity is at least CREATED. The Compose content combines a saveable
 * "environment chosen" flag (false at first only in debuggable builds) with the view model's
 * navigator-state flow to drive RootNavGraph, and draws the view model's error dialog above it.
 * Launch and new intents both go through handleIntent, which turns a notification payload and any
 * data URI into view model events.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.main

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.compose.rememberNavController
import com.lanrevo.nespresso.component.NNDialog
import com.lanrevo.nespresso.component.PrimaryCTABundle
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NotificationPayload
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.toNotificationPayload
import com.lanrevo.us.nespresso.nespressosmartmachines.data.provider.InAppReviewManager
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.SessionEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.SessionManager
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.RootNavGraph
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.FirebasePushNotificationService.Companion.NOTIFICATION_PAYLOAD_EXTRA
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The single activity: starts the session, hands intents (notification taps, machine-pairing deep
 * links) to MainViewModel, shows its blocking dialogs and the in-app review, and draws the root
 * navigation that follows the session's top-level state.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Hilt injects these fields during super.onCreate, so they can be used only after that call.
     */
    @Inject lateinit var sessionManager: SessionManager
    @Inject lateinit var inAppReviewManager: InAppReviewManager

    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The session is started before the intent is handled and before any collector runs.
        sessionManager.onCreate(viewModel.getSessionConfiguration())
        handleIntent(intent)

        lifecycleScope.launch {
            // CREATED keeps both collectors running while the activity is stopped in the
            // background, until it is destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    sessionManager.sessionEvent.collect { event ->
                        when (event) {
                            // A new location, language or environment: the session starts again
                            // with the configuration now saved.
                            SessionEvent.OnSessionConfigurationChanged ->
                                sessionManager.onCreate(viewModel.getSessionConfiguration())
                        }
                    }
                }
                launch {
                    viewModel.showReviewEvent.collect {
                        // The review is marked as shown only when requestReview returns true. A
                        // request that is refused or fails leaves the view model's state
                        // untouched.
                        if (inAppReviewManager.requestReview(this@MainActivity)) viewModel.onReviewShown()
                    }
                }
            }
        }

        // Debug builds open on the environment selector; its Continue starts the session's flow.
        val debuggable = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        setContent {
            // rememberSaveable keeps the choice across recreation, so a rotation doesn't bring the
            // selector back. In non-debuggable builds the value starts true and the selector is
            // never shown.
            var environmentChosen by rememberSaveable { mutableStateOf(!debuggable) }
            // The value is null until the flow first emits, and RootNavGraph leaves the start
            // destination in place for null.
            val navigatorState by viewModel.getSessionNavigatorState().collectAsState(initial = null)
            RootNavGraph(
                navController = rememberNavController(),
                sessionNavigatorState = navigatorState,
                showEnvironmentSelector = !environmentChosen,
                onEnvironmentChosen = { environmentChosen = true },
            )
            // The dialog is drawn after the nav graph, so it sits on top of it. Both dismissing
            // and the positive button report to the view model with this activity attached. The
            // dialog goes away once errorDialog becomes null.
            viewModel.getState().errorDialog?.let { dialog ->
                NNDialog(
                    title = dialog.title,
                    description = dialog.description,
                    onDismissRequest = { viewModel.handleEvents(MainEvent.OnDialogBackButtonClicked(this)) },
                    primaryCTA = PrimaryCTABundle(
                        text = dialog.positiveButtonText,
                        onClickAction = { viewModel.handleEvents(MainEvent.OnDialogPositiveButtonClicked(this)) },
                    ),
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        sessionManager.onResume()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later reads of intent see this one rather than the
        // launch intent.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        val extras = intent?.extras
        // API 33 and later use the typed getParcelable; older versions fall back to the deprecated
        // untyped call.
        val payload = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras?.getParcelable(NOTIFICATION_PAYLOAD_EXTRA, NotificationPayload::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras?.getParcelable(NOTIFICATION_PAYLOAD_EXTRA)
        } ?: extras?.takeIf { it.containsKey("google.message_id") }
            ?.toNotificationPayload(false, viewModel.getMachineNotificationTitle())
        // The payload is stored before the open is tracked, and both steps are skipped when
        // neither source gave one.
        if (payload != null) {
            viewModel.setPush(payload)
            viewModel.handleEvents(MainEvent.OnTrackOpenNotificationEvent(payload, extras))
        }
        // The data URI is handled independently of the payload, so one intent can produce both
        // events.
        intent?.dataString?.let { viewModel.handleEvents(MainEvent.OnDeeplinkReceived(it)) }
    }
}
