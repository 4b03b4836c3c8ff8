package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.notification

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NotificationPayload
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.PushNotificationType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getAnalyticSubCategory
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toMachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toMilkUnitStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toPushNotificationType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.NotificationRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.GetMachineSerialNumberUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.LoadUserMachinesUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.InterruptCheckType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareFlowState
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.shouldProcess
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@HiltViewModel
class NotificationViewModel @Inject constructor(
    private val notificationRepository: NotificationRepository,
    private val loadUserMachinesUseCase: LoadUserMachinesUseCase,
    private val getMachineSerialNumberUseCase: GetMachineSerialNumberUseCase,
    private val stringProvider: StringProvider,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val trackEventUseCase: TrackEventUseCase,
) : ViewModel() {

    /**
     * Compose state backs the screen; every change goes through setState, which replaces the whole
     * NotificationState.
     */
    private val stateHolder = mutableStateOf(NotificationState())
    val state by stateHolder

    init {
        viewModelScope.launch {
            // Any emission from the machines flow, the push flow or the machine care flag re-runs
            // the whole block, so the same push can be mapped again when only the machine list
            // changes.
            combine(
                loadUserMachinesUseCase.getUserMachinesFlow(),
                notificationRepository.getPushNotificationsFlow(),
                MachineCareFlowState.isInMachineCareFlow()
            ) { machineState, push, isInMachineCareFlow ->
                val selectedMachine = machineState.data?.find {
                    // getMachineSerialNumberUseCase is invoked once per candidate machine during
                    // the search; when no serial matches, the first machine in the list is used
                    // instead.
                    it.serialNumber == getMachineSerialNumberUseCase.invoke()
                } ?: machineState.data?.firstOrNull()

                // Machine fields are written first because the push branch below reads
                // state.selectedMachine, which must already reflect this emission.
                setState(
                    state.copy(
                        selectedMachine = selectedMachine,
                        machineStatus = selectedMachine?.machineStatus?.reported?.machineStatus?.toMachineStatus(),
                        milkUnitStatus = selectedMachine?.machineStatus?.reported?.milkUnitStatus?.toMilkUnitStatus()
                    )
                )

                // A null push clears any shown push and hides the dialog, so a consumed push
                // closes the dialog on the next emission.
                if (push == null) {
                    setState(
                        state.copy(
                            push = null,
                            shouldShowNotificationDialog = false
                        )
                    )
                } else if (state.selectedMachine != null) {
                    // The lambda passed to shouldProcess receives consumePush as a callback; the
                    // dialog state and error mapping are applied only when shouldProcess returns
                    // true for this push and machine type.
                    if (shouldProcess(push.notification, state.selectedMachine?.machineType) { consumePush() }) {
                        setState(
                            state.copy(
                                push = push.notification,
                                shouldShowNotificationDialog = !push.isOpened && state.selectedMachine?.id == push.notification?.data?.machineId && !isInMachineCareFlow
                            )
                        )

                        // Runs after push is stored, and overwrites title, issue ids and codes on
                        // top of that state.
                        handlePushNotification(push.notification)
                    }
                }
            }.collect { }
        }
    }

    // Maps the push error code to the dialog content shown for that error.
    private fun handlePushNotification(push: NotificationPayload?) {
        // The error code is interpreted per machine type, so the same code can map to different
        // cases on different machines. Unmatched or null codes leave the dialog content unchanged.
        when (push?.data?.errorCode?.toPushNotificationType(state.selectedMachine?.machineType)) {
            // No labelIdLogsEvent is set here, so the value from an earlier push can remain.
            PushNotificationType.CapsuleNotSupported -> setState(
                state.copy(
                    title = stringProvider.getString(R.string.machineCare_error_capsuleNotSupported_title),
                    possibleIssueIds = listOf(InterruptCheckType.LEVER_CHECK),
                    pushErrorCode = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    firebaseCode = "17" + push.data?.errorCode
                )
            )

            PushNotificationType.LeverOpenedDuringOperation -> setState(
                state.copy(
                    title = stringProvider.getString(R.string.machineCare_error_operation_leverOpen_title),
                    possibleIssueIds = listOf(InterruptCheckType.LEVER_CHECK),
                    pushErrorCode = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    firebaseCode = "17" + push.data?.errorCode,
                    labelIdLogsEvent = "lever-opened-during-process"
                )
            )

            PushNotificationType.BrewingRequestedWhileHandleOpen -> setState(
                state.copy(
                    title = stringProvider.getString(R.string.machineCare_error_brew_leverOpen_title),
                    possibleIssueIds = listOf(InterruptCheckType.LEVER_CHECK),
                    pushErrorCode = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    firebaseCode = "17" + push.data?.errorCode,
                    labelIdLogsEvent = "lever-opened-during-process"
                )
            )

            PushNotificationType.OperationRequestedWhileHandleOpen -> setState(
                state.copy(
                    title = stringProvider.getString(R.string.machineCare_error_buttonPressed_leverOpen_title),
                    possibleIssueIds = listOf(InterruptCheckType.LEVER_CHECK),
                    pushErrorCode = stringProvider.getString(R.string.common_code) + push.data?.errorCode,
                    firebaseCode = push.data?.errorCode,
                    labelIdLogsEvent = "lever-opened-during-process"
                )
            )

            PushNotificationType.ButtonPressedDuringOperation -> setState(
                state.copy(
                    title = stringProvider.getString(R.string.machineCare_error_brew_buttonPressed_title),
                    possibleIssueIds = listOf(InterruptCheckType.BUTTON_PRESSED),
                    pushErrorCode = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    firebaseCode = "17" + push.data?.errorCode,
                    labelIdLogsEvent = "button-pressed-during-process"
                )
            )

            PushNotificationType.CapsuleDetectedWhenCleaningRequested,
            PushNotificationType.CapsuleDetectedWhenDescaleRequested,
            PushNotificationType.EmptyingRequestedWhenMachineUnlockedOrWhenCapsulePresent -> setState(
                state.copy(
                    title = stringProvider.getString(R.string.machineCare_error_capsuleDetected_title),
                    possibleIssueIds = listOf(InterruptCheckType.CAPSULE_DETECTED),
                    pushErrorCode = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    firebaseCode = "17" + push.data?.errorCode,
                    labelIdLogsEvent = "capsule-detected"
                )
            )

            PushNotificationType.DispensingRequestedWhenMachineUnlocked,
            PushNotificationType.UnlockDuringCapsuleReading,
            PushNotificationType.UnlockWhileDispensing,
            PushNotificationType.UnlockWhileTankEmpty,
            PushNotificationType.UnlockWhileDescalingPaused -> setState(
                state.copy(
                    title = stringProvider.getString(R.string.machineCare_error_machineHeadUnlocked_title),
                    possibleIssueIds = listOf(InterruptCheckType.HEAD_CHECK),
                    pushErrorCode = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    firebaseCode = "17" + push.data?.errorCode,
                    labelIdLogsEvent = "machine-head-unlocked"
                )
            )

            PushNotificationType.EmptyingVolumeLimitExceeded -> setState(
                state.copy(
                    title = stringProvider.getString(R.string.machineCare_error_emptyingExceeded_tips_first),
                    possibleIssueIds = listOf(InterruptCheckType.WATER_EXCEEDED),
                    pushErrorCode = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    firebaseCode = "17" + push.data?.errorCode,
                    labelIdLogsEvent = "water-tank-contains-water"
                )
            )

            PushNotificationType.WaterTankEmpty -> setState(
                state.copy(
                    title = stringProvider.getString(R.string.machineCare_error_tankEmpty_description),
                    possibleIssueIds = listOf(InterruptCheckType.WATER_TANK_CHECK),
                    pushErrorCode = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    firebaseCode = "17" + push.data?.errorCode,
                    labelIdLogsEvent = "water-tank-empty"
                )
            )

            PushNotificationType.LeverOpenWhileDescaling -> setState(
                state.copy(
                    title = stringProvider.getString(R.string.home_banner_leverOpenBrewing_title),
                    possibleIssueIds = listOf(InterruptCheckType.LEVER_CHECK),
                    pushErrorCode = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    firebaseCode = "17" + push.data?.errorCode,
                    labelIdLogsEvent = "lever-opened-during-process"
                )
            )

            PushNotificationType.CapsuleReadingError -> setState(
                state.copy(
                    title = stringProvider.getString(R.string.machineCare_error_buttonPressed_leverOpen_title),
                    possibleIssueIds = listOf(InterruptCheckType.LEVER_CHECK),
                    pushErrorCode = stringProvider.getString(R.string.common_code) + push.data?.errorCode,
                    firebaseCode = push.data?.errorCode
                )
            )

            else -> {}
        }
    }


    /**
     * Every argument is lowercased before being put in the bundle; null arguments are handed to
     * safePutString as null.
     */
    fun trackPushDismiss(
        notificationName: String?,
        notificationId: String?,
        notificationType: String?,
        machineId: String?,
        errorType: String?,
        errorCode: String?,
        errorName: String?
    ) {
        val bundle = AnalyticsUtils.trackingBundle().apply {
            AnalyticsUtils.safePutString(
                this,
                "notification_name",
                notificationName?.lowercase()
            )
            AnalyticsUtils.safePutString(
                this,
                "notification_id",
                notificationId?.lowercase()
            )
            AnalyticsUtils.safePutString(
                this,
                "notification_type",
                notificationType?.lowercase()
            )
            AnalyticsUtils.safePutString(
                this,
                "machine_id",
                machineId?.lowercase()
            )
            AnalyticsUtils.safePutString(
                this,
                "error_type",
                errorType?.lowercase()
            )
            AnalyticsUtils.safePutString(
                this,
                "error_code",
                errorCode?.lowercase()
            )
            AnalyticsUtils.safePutString(
                this,
                "error_name",
                errorName?.lowercase()
            )
            // The origin is fixed, because these events are logged only for pushes received in the
            // foreground.
            AnalyticsUtils.safePutString(
                this,
                "notification_origin",
                "in-app notification"
            )
        }
        trackEventUseCase.execute("push_notification_dismiss", bundle)
    }

    /**
     * Tells the repository the push is handled; the push flow is then expected to emit null, which
     * hides the dialog.
     */
    fun consumePush() {
        notificationRepository.pushConsumed()
    }

    fun trackNotificationScreen() {
        // A missing analyticsScreenName is sent as an empty string for both the screen name and
        // the bundle fields.
        trackScreenDisplayUseCase.execute(
            state.analyticsScreenName ?: "",
            AnalyticsUtils.trackingBundle(
                screenName = state.analyticsScreenName ?: "",
                screenName2 = state.analyticsScreenName ?: "",
                category = "connectivity",
                pageType = "error-screens",
                subcategory = state.selectedMachine?.machineType?.getAnalyticSubCategory() ?: ""
            )
        )
    }

    fun dismissNotificationDialog() {
        setState(
            state.copy(
                shouldShowNotificationDialog = false
            )
        )
    }

    fun setState(newState: NotificationState) {
        stateHolder.value = newState
    }

    fun handleEvents(event: NotificationEvent) {
        when (event) {
            // Dismissing and going to customer support both consume the push, so the dialog does
            // not reappear for it.
            NotificationEvent.OnDismissNotification, NotificationEvent.OnCustomerSupport -> {
                consumePush()
            }

            NotificationEvent.OnTrackNotificationScreen -> trackNotificationScreen()

            NotificationEvent.OnTrackNotificationEvent -> trackErrorEvent()
        }
    }


    fun trackErrorEvent() {
        val bundle = AnalyticsUtils.trackingBundle(
            screenName2 = state.analyticsScreenName ?: "",
            category = "connectivity",
            pageType = "error-screens",
            subcategory = state.selectedMachine?.machineType?.getAnalyticSubCategory() ?: ""
        ).apply {
            AnalyticsUtils.safePutString(
                this,
                "error_type",
                "push-notification"
            )
            AnalyticsUtils.safePutString(
                this,
                "error_name",
                state.analyticsScreenName?.replace("-", " ")?.lowercase()
            )
            AnalyticsUtils.safePutString(this, "is_fatal", "false")
            AnalyticsUtils.safePutString(
                this,
                "machine_serial_number",
                state.selectedMachine?.serialNumber?.lowercase()
            )
            AnalyticsUtils.safePutString(
                this, "item_name_event",
                state.selectedMachine?.let { it.name ?: it.category }?.lowercase()
            )
            AnalyticsUtils.safePutString(
                this,
                "machine_internal_name",
                state.selectedMachine?.machineSerialized?.substringBefore('|')?.lowercase()
            )
            AnalyticsUtils.safePutString(
                this,
                "machine_id",
                AnalyticsUtils.extractLastPartMachineId(state.selectedMachine?.machineId)?.lowercase()
            )
            AnalyticsUtils.safePutString(
                this,
                "item_category_event",
                "machine"
            )

        }
        trackEventUseCase.execute("error_tracking", bundle)
    }

    fun trackPushOpen(
        notificationName: String?,
        notificationId: String?,
        notificationType: String?,
        machineId: String?,
        errorType: String?,
        errorCode: String?,
        errorName: String?
    ) {
        val bundle = AnalyticsUtils.trackingBundle().apply {
            AnalyticsUtils.safePutString(
                this,
                "notification_name",
                notificationName?.lowercase()
            )
            AnalyticsUtils.safePutString(
                this,
                "notification_id",
                notificationId?.lowercase()
            )
            AnalyticsUtils.safePutString(
                this,
                "notification_type",
                notificationType?.lowercase()
            )
            AnalyticsUtils.safePutString(
                this,
                "machine_id",
                machineId?.lowercase()
            )
            AnalyticsUtils.safePutString(
                this,
                "error_type",
                errorType?.lowercase()
            )
            AnalyticsUtils.safePutString(
                this,
                "error_code",
                errorCode?.lowercase()
            )
            AnalyticsUtils.safePutString(
                this,
                "error_name",
                errorName?.lowercase()
            )
            AnalyticsUtils.safePutString(
                this,
                "notification_origin",
                "in-app notification"
            )
        }
        trackEventUseCase.execute("push_notification_open", bundle)
    }

    fun logDismissNotificationEvent() {
        state.push?.let {
            // Only pushes received while the app was in the foreground are logged. A null data or
            // a non-true result skips logging.
            if (it.data?.isFromForeground() != true) return
            trackPushDismiss(
                state.push?.notification?.title,
                it.data?.notificationId,
                it.data?.type,
                it.data?.machineId,
                it.data?.event,
                it.data?.errorCode,
                it.data?.errorCode.toPushNotificationType(state.selectedMachine?.machineType)
                    .toString()
            )
        }
    }

    fun logOpenNotificationEvent() {
        state.push?.let {
            // Uses the same foreground-only rule as the dismiss log, so open and dismiss events
            // are logged for the same set of pushes.
            if (it.data?.isFromForeground() != true) return
            trackPushOpen(
                state.push?.notification?.title,
                it.data?.notificationId,
                it.data?.type,
                it.data?.machineId,
                it.data?.event,
                it.data?.errorCode,
                it.data?.errorCode.toPushNotificationType(state.selectedMachine?.machineType)
                    .toString()
            )
        }
    }

    /**
     * Marks the push as opened in the repository; the next emission then has isOpened set, which
     * keeps the dialog hidden.
     */
    fun openPush() {
        notificationRepository.openPush()
    }
}
