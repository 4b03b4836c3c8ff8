/*
 * Holds the main screen's state and routes its events to session, navigation, pairing, analytics
 * and notification services. The constructor's init block starts three collectors on
 * viewModelScope: navigator states become error dialogs, the initializers-completed flag is
 * mirrored locally, and rating states become one-shot review events. handleEvents is the single
 * entry for UI events, and its dialog branch reads the current errorDialog before clearing it.
 * Push opens are logged only once the initializers flag is true, waiting up to a minute if needed.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.main

import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NotificationPayload
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.RatingPopupState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.NotificationRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.ProactiveRatingRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.SessionConfiguration
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.SessionManager
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.AdjustUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetCurrentSessionConfigurationUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.changelocation.SaveAppLocationAndLanguageUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.qrcode.SaveQRCodeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.SessionNavigator
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.SessionNavigatorState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr.QRCode
import com.lanrevo.us.nespresso.nespressosmartmachines.util.redirectToNespressoGooglePlayStore
import com.lanrevo.us.nespresso.nespressosmartmachines.util.redirectToPhoneHomeScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.shouldProcess
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * Hilt injects every collaborator, and all coroutines run in viewModelScope, so they are cancelled
 * when the ViewModel is cleared.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    private val trackEventUseCase: TrackEventUseCase,
    private val sessionManager: SessionManager,
    private val sessionNavigator: SessionNavigator,
    private val stringProvider: StringProvider,
    private val notificationRepository: NotificationRepository,
    private val saveQRCodeUseCase: SaveQRCodeUseCase,
    private val adjust: AdjustUseCase,
    private val getCurrentSessionConfiguration: GetCurrentSessionConfigurationUseCase,
    private val saveAppLocationAndLanguage: SaveAppLocationAndLanguageUseCase,
    private val proactiveRatingRepository: ProactiveRatingRepository,
) : ViewModel() {

    /**
     * Compose snapshot state, so writes through updateState recompose readers of getState.
     */
    private val state = mutableStateOf(MainState())
    fun getState(): MainState = state.value

    /**
     * Copied from the session manager's flow so logOpenNotification can both read the current
     * value and suspend until it turns true.
     */
    private val initializersCompletedState = MutableStateFlow(false)
    val initializersCompleted: StateFlow<Boolean> = initializersCompletedState.asStateFlow()

    /**
     * The single extra buffer slot lets tryEmit succeed without suspending while a collector is
     * busy; with no replay, an emission made while nothing collects is not kept for later
     * collectors.
     */
    private val mutableShowReviewEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val showReviewEvent: SharedFlow<Unit> = mutableShowReviewEvent.asSharedFlow()

    init {
        // Reading the configuration is not suspending, but the save call runs inside this
        // coroutine.
        viewModelScope.launch {
            with(getSessionConfiguration()) {
                saveAppLocationAndLanguage.invoke(location, language)
            }
        }

        // Only ERROR and FORCE_UPDATE open a dialog; other states leave the current state
        // untouched, including any dialog already shown.
        getSessionNavigatorState().onEach {
            when (it) {
                SessionNavigatorState.ERROR -> {
                    // The dialog type stored here decides what the positive button does in
                    // handleEvents.
                    updateState(
                        getState().copy(
                            errorDialog = ErrorDialog(
                                type = DialogType.NO_INTERNET,
                                title = stringProvider.getString(resId = R.string.common_errors_noInternetTitle),
                                description = stringProvider.getString(resId = R.string.common_errors_noInternetMessage),
                                positiveButtonText = stringProvider.getString(resId = R.string.common_retry),
                            )
                        )
                    )
                }

                // Strings are resolved now, so the dialog keeps the text of the language active
                // when the state arrived.
                SessionNavigatorState.FORCE_UPDATE -> {
                    updateState(
                        getState().copy(
                            errorDialog = ErrorDialog(
                                type = DialogType.FORCE_UPDATE,
                                title = stringProvider.getString(resId = R.string.updateApp_title),
                                description = stringProvider.getString(resId = R.string.updateApp_content),
                                positiveButtonText = stringProvider.getString(resId = R.string.updateApp_button),
                            )
                        )
                    )
                }

                else -> Unit
            }
        }
            .launchIn(viewModelScope)

        // Observe when the initializers are completed to track open notification
        sessionManager.unAuthenticatedInitializersCompleted
            .onEach { completed ->
                initializersCompletedState.value = completed
            }
            .launchIn(viewModelScope)

        // Observe when proactive rating prompt should be shown
        proactiveRatingRepository.ratingState
            .filter { it == RatingPopupState.SHOULD_SHOW }
            .onEach {
                Timber.d("ProactiveRating SHOULD_SHOW -> showReviewEvent")
                // The Boolean from tryEmit is ignored, so a signal arriving while the buffer slot
                // is full is dropped.
                mutableShowReviewEvent.tryEmit(Unit)
            }
            .launchIn(viewModelScope)
    }

    fun getMachineNotificationTitle(): String? = notificationRepository.getMachineNotificationTitle()

    /**
     * Replaces the whole state, so callers build the new value with copy on getState to keep the
     * other fields.
     */
    fun updateState(newState: MainState) {
        state.value = newState
    }

    /**
     * The QR code is flagged as coming from a deep link; a null serial number is passed through
     * unchanged.
     */
    fun startMachinePairing(machineName: String, serialNumber: String?) {
        saveQRCodeUseCase.invoke(
            QRCode(
                machineName = machineName,
                serialNumber = serialNumber,
                fromDeepLink = true
            )
        )
    }

    fun getSessionConfiguration(): SessionConfiguration {
        return getCurrentSessionConfiguration.invoke()
    }

    fun getSessionNavigatorState(): Flow<SessionNavigatorState> {
        return sessionNavigator.state
    }

    fun handleEvents(event: MainEvent) {
        when (event) {
            is MainEvent.OnDialogPositiveButtonClicked -> {
                // Dispatch uses the dialog type held in state, not the event, so a click with no
                // dialog does nothing but still clears.
                when (getState().errorDialog?.type) {
                    DialogType.FORCE_UPDATE -> {
                        event.context.redirectToNespressoGooglePlayStore()
                    }

                    DialogType.NO_INTERNET -> {
                        sessionManager.onRestart()
                    }

                    null -> Unit
                }
                // Runs after either action, so the dialog closes even when a restart or store
                // redirect follows.
                updateState(getState().copy(errorDialog = null))
            }

            is MainEvent.OnDialogBackButtonClicked -> {
                // Leaves the app rather than dismissing the dialog; the error dialog stays in
                // state.
                event.context.redirectToPhoneHomeScreen()
            }

            is MainEvent.OnDeeplinkReceived -> {
                val uri = Uri.parse(event.value)
                // The host match is a case-insensitive substring, so a host containing
                // MACHINE-PAIRING anywhere also qualifies; other hosts are ignored entirely.
                if (uri.host?.contains("machine-pairing", ignoreCase = true) == true) {
                    // The deep link is reported before the name is checked, so a link without a
                    // name is still reported yet starts no pairing.
                    adjust.invoke(deeplink = event.value)
                    val machineName = uri.getQueryParameter("name")
                    val serialNumber = uri.getQueryParameter("serial")
                    // For a link with name=Vertuo and no serial, pairing starts with a null serial
                    // number; an empty or missing name stops here.
                    if (!machineName.isNullOrEmpty()) {
                        startMachinePairing(machineName, serialNumber)
                    }
                }
            }

            is MainEvent.OnTrackOpenNotificationEvent -> {
                // The push is logged only when shouldProcess returns true; the callback passed
                // here reports the push as consumed to the repository.
                if (event.notificationPayload.shouldProcess(
                        null,
                        onConsumed = { onTrackOpenNotificationConsumed() },
                    )
                ) {
                    logOpenNotification(event.bundle)
                }
            }
        }
    }

    fun logOpenNotification(bundle: Bundle? = null) {
        viewModelScope.launch {
            // When the flag is already true, the event is tracked at once without waiting.
            if (initializersCompleted.value) {
                trackEventUseCase.execute("push_notification_open", bundle)
            } else {
                // If initializers are not completed, wait for them and then log the event
                val result = withTimeoutOrNull(60_000L) {
                    initializersCompleted
                        .filter { completed -> completed }
                        .first()
                }
                if (result != null) {
                    trackEventUseCase.execute("push_notification_open", bundle)
                }
            }
        }
    }

    /**
     * Records in the rating repository that the review popup was displayed; the call runs in its
     * own coroutine.
     */
    fun onReviewShown() {
        viewModelScope.launch {
            proactiveRatingRepository.markPopupShown()
        }
    }

    /**
     * Shared by the open-notification path so a handled push is marked consumed in the repository.
     */
    private fun onTrackOpenNotificationConsumed() {
        notificationRepository.pushConsumed()
    }

    /**
     * A null payload is ignored; otherwise it is stored only when shouldProcess accepts it, with
     * its consumed callback reaching the repository.
     */
    fun setPush(notificationPayload: NotificationPayload?) {
        if (notificationPayload != null &&
            notificationPayload.shouldProcess(null, onConsumed = { onSetPushConsumed() })
        ) {
            notificationRepository.setPush(notificationPayload)
        }
    }

    /**
     * Same repository call as the open-notification callback, kept separate per caller.
     */
    private fun onSetPushConsumed() {
        notificationRepository.pushConsumed()
    }
}
