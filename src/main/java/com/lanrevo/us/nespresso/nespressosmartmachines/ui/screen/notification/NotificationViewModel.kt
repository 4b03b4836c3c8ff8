/*
 * Merges the user's machines, the repository's current push notification and the machine-care-flow
 * flag into one Compose state that drives an in-app error dialog. Each combined emission first
 * picks the selected machine, then decides whether the push is kept and whether the dialog shows,
 * and finally maps the push error code to the dialog's text, check list, code and analytics screen
 * name. Every update replaces the whole NotificationState through setState with a copy of the
 * current state, so later steps read what earlier steps wrote. The remaining public methods send
 * analytics events or forward consume and open actions to the repository.
 */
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
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils.safePutString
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
     * Compose MutableState backing the screen. state delegates to it, so each read returns the
     * latest value, and writes go only through setState.
     */
    private val stateHolder = mutableStateOf(NotificationState())
    val state by stateHolder

    /**
     * The collection runs in viewModelScope, so it stops when the ViewModel is cleared. combine
     * emits only after all three sources have emitted once, then again whenever any of them emits,
     * re-running the whole block.
     */
    init {
        viewModelScope.launch {
            combine(
                loadUserMachinesUseCase.userMachinesFlow,
                notificationRepository.getPushNotificationsFlow(),
                MachineCareFlowState.isInMachineCareFlow()
            ) { machineState, push, isInMachineCareFlow ->
                val selectedMachine = machineState.data?.find {
                    // The stored serial number is fetched once per candidate during find. If no
                    // machine matches, the first machine is used. A null or empty list leaves
                    // selectedMachine null.
                    it.serialNumber == getMachineSerialNumberUseCase.invoke()
                } ?: machineState.data?.firstOrNull()

                // Machine fields are written before the push is handled because the checks below
                // and handlePushNotification read state.selectedMachine from this freshly written
                // state.
                setState(
                    state.copy(
                        selectedMachine = selectedMachine,
                        machineStatus = selectedMachine?.machineStatus?.reported?.machineStatus?.toMachineStatus(),
                        milkUnitStatus = selectedMachine?.machineStatus?.reported?.milkUnitStatus?.toMilkUnitStatus()
                    )
                )

                // A null push hides the dialog and clears push. It leaves description, errorCode,
                // check list and analyticsScreenName from the previous push untouched.
                if (push == null) {
                    setState(
                        state.copy(
                            push = null,
                            shouldShowNotificationDialog = false
                        )
                    )
                } else if (state.selectedMachine != null) {
                    // Reached only when a machine is selected; otherwise a non-null push changes
                    // nothing. shouldProcess decides whether the push is kept and receives
                    // consumePush as its callback.
                    if (push.notification.shouldProcess(state.selectedMachine?.machineType) { consumePush() }) {
                        // The dialog shows only if the push is not yet opened, targets the
                        // selected machine's id and the user is outside the machine care flow. A
                        // push for another machine is still stored, with the dialog flag false.
                        setState(
                            state.copy(
                                push = push.notification,
                                shouldShowNotificationDialog = !push.isOpened && state.selectedMachine?.id == push.notification?.data?.machineId && !isInMachineCareFlow
                            )
                        )

                        // Runs after push is stored so the mapping sees the same selected machine
                        // type used above.
                        handlePushNotification(push.notification)
                    }
                }
            }.collect { }
        }
    }

    // Maps the push error code to the dialog content shown for that error.
    private fun handlePushNotification(push: NotificationPayload?) {
        // The error code is mapped with the selected machine's type, so the same code can give
        // different types on different machines. An unmatched or null type falls to the else
        // branch and keeps the previous dialog fields.
        when (push?.data?.errorCode?.toPushNotificationType(state.selectedMachine?.machineType)) {
            // Most branches prefix the raw code with "17". For example, errorCode "05" gives
            // errorCode "1705" and errorCodeStringRes equal to the common_code text followed by
            // "1705". This branch sets no analyticsScreenName, so any earlier value stays.
            PushNotificationType.CapsuleNotSupported -> setState(
                state.copy(
                    description = stringProvider.getString(R.string.machineCare_error_capsuleNotSupported_title),
                    notificationCheckList = listOf(InterruptCheckType.LEVER_CHECK),
                    errorCodeStringRes = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    errorCode = "17" + push.data?.errorCode
                )
            )

            PushNotificationType.LeverOpenedDuringOperation -> setState(
                state.copy(
                    description = stringProvider.getString(R.string.machineCare_error_operation_leverOpen_title),
                    notificationCheckList = listOf(InterruptCheckType.LEVER_CHECK),
                    errorCodeStringRes = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    errorCode = "17" + push.data?.errorCode,
                    analyticsScreenName = "lever-opened-during-process"
                )
            )

            PushNotificationType.BrewingRequestedWhileHandleOpen -> setState(
                state.copy(
                    description = stringProvider.getString(R.string.machineCare_error_brew_leverOpen_title),
                    notificationCheckList = listOf(InterruptCheckType.LEVER_CHECK),
                    errorCodeStringRes = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    errorCode = "17" + push.data?.errorCode,
                    analyticsScreenName = "lever-opened-during-process"
                )
            )

            // Unlike most branches, the raw error code is used here without the "17" prefix.
            PushNotificationType.OperationRequestedWhileHandleOpen -> setState(
                state.copy(
                    description = stringProvider.getString(R.string.machineCare_error_buttonPressed_leverOpen_title),
                    notificationCheckList = listOf(InterruptCheckType.LEVER_CHECK),
                    errorCodeStringRes = stringProvider.getString(R.string.common_code) + push.data?.errorCode,
                    errorCode = push.data?.errorCode,
                    analyticsScreenName = "lever-opened-during-process"
                )
            )

            PushNotificationType.ButtonPressedDuringOperation -> setState(
                state.copy(
                    description = stringProvider.getString(R.string.machineCare_error_brew_buttonPressed_title),
                    notificationCheckList = listOf(InterruptCheckType.BUTTON_PRESSED),
                    errorCodeStringRes = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    errorCode = "17" + push.data?.errorCode,
                    analyticsScreenName = "button-pressed-during-process"
                )
            )

            // These three capsule-present cases share one description, the CAPSULE_DETECTED check
            // and the same screen name.
            PushNotificationType.CapsuleDetectedWhenCleaningRequested,
            PushNotificationType.CapsuleDetectedWhenDescaleRequested,
            PushNotificationType.EmptyingRequestedWhenMachineUnlockedOrWhenCapsulePresent -> setState(
                state.copy(
                    description = stringProvider.getString(R.string.machineCare_error_capsuleDetected_title),
                    notificationCheckList = listOf(InterruptCheckType.CAPSULE_DETECTED),
                    errorCodeStringRes = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    errorCode = "17" + push.data?.errorCode,
                    analyticsScreenName = "capsule-detected"
                )
            )

            // These five cases all show the head-unlocked content with the HEAD_CHECK item.
            PushNotificationType.DispensingRequestedWhenMachineUnlocked,
            PushNotificationType.UnlockDuringCapsuleReading,
            PushNotificationType.UnlockWhileDispensing,
            PushNotificationType.UnlockWhileTankEmpty,
            PushNotificationType.UnlockWhileDescalingPaused -> setState(
                state.copy(
                    description = stringProvider.getString(R.string.machineCare_error_machineHeadUnlocked_title),
                    notificationCheckList = listOf(InterruptCheckType.HEAD_CHECK),
                    errorCodeStringRes = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    errorCode = "17" + push.data?.errorCode,
                    analyticsScreenName = "machine-head-unlocked"
                )
            )

            // The description comes from the first emptying tip string rather than a title string.
            PushNotificationType.EmptyingVolumeLimitExceeded -> setState(
                state.copy(
                    description = stringProvider.getString(R.string.machineCare_error_emptyingExceeded_tips_first),
                    notificationCheckList = listOf(InterruptCheckType.WATER_EXCEEDED),
                    errorCodeStringRes = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    errorCode = "17" + push.data?.errorCode,
                    analyticsScreenName = "water-tank-contains-water"
                )
            )

            // The only branch that uses the WATER_TANK_CHECK item.
            PushNotificationType.WaterTankEmpty -> setState(
                state.copy(
                    description = stringProvider.getString(R.string.machineCare_error_tankEmpty_description),
                    notificationCheckList = listOf(InterruptCheckType.WATER_TANK_CHECK),
                    errorCodeStringRes = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    errorCode = "17" + push.data?.errorCode,
                    analyticsScreenName = "water-tank-empty"
                )
            )

            PushNotificationType.LeverOpenWhileDescaling -> setState(
                state.copy(
                    description = stringProvider.getString(R.string.home_banner_leverOpenBrewing_title),
                    notificationCheckList = listOf(InterruptCheckType.LEVER_CHECK),
                    errorCodeStringRes = stringProvider.getString(R.string.common_code) + "17" + push.data?.errorCode,
                    errorCode = "17" + push.data?.errorCode,
                    analyticsScreenName = "lever-opened-during-process"
                )
            )

            // This branch reuses the button-pressed lever-open title, omits the "17" prefix and
            // sets no analyticsScreenName.
            PushNotificationType.CapsuleReadingError -> setState(
                state.copy(
                    description = stringProvider.getString(R.string.machineCare_error_buttonPressed_leverOpen_title),
                    notificationCheckList = listOf(InterruptCheckType.LEVER_CHECK),
                    errorCodeStringRes = stringProvider.getString(R.string.common_code) + push.data?.errorCode,
                    errorCode = push.data?.errorCode
                )
            )

            else -> {}
        }
    }


    /**
     * Builds the dismiss bundle from caller-supplied values, each lowercased, with a fixed origin
     * of "in-app notification". It has the same keys as trackPushOpen and differs only in the
     * event name.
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
            safePutString(
                "notification_name",
                notificationName?.lowercase()
            )
            safePutString(
                "notification_id",
                notificationId?.lowercase()
            )
            safePutString(
                "notification_type",
                notificationType?.lowercase()
            )
            safePutString(
                "machine_id",
                machineId?.lowercase()
            )
            safePutString(
                "error_type",
                errorType?.lowercase()
            )
            safePutString(
                "error_code",
                errorCode?.lowercase()
            )
            safePutString(
                "error_name",
                errorName?.lowercase()
            )
            safePutString(
                "notification_origin",
                "in-app notification"
            )
        }
        // Sent under the event name push_notification_dismiss.
        trackEventUseCase.execute("push_notification_dismiss", bundle)
    }

    /**
     * Forwards to the repository. This is also the callback passed to shouldProcess and the action
     * for the dismiss and customer-support events.
     */
    fun consumePush() {
        notificationRepository.pushConsumed()
    }

    /**
     * The screen and page names fall back to an empty string when no mapped branch set
     * analyticsScreenName. The subcategory comes from the selected machine's type.
     */
    fun trackNotificationScreen() {
        trackScreenDisplayUseCase.execute(
            state.analyticsScreenName ?: "",
            AnalyticsUtils.trackingBundle(
                screenName = state.analyticsScreenName ?: "",
                pageName = state.analyticsScreenName ?: "",
                pageCategory = "connectivity",
                pageType = "error-screens",
                pageSubcategory = state.selectedMachine?.machineType?.getAnalyticSubCategory() ?: ""
            )
        )
    }

    /**
     * Only hides the dialog locally and leaves the push stored. The repository is not told, unlike
     * OnDismissNotification, which consumes the push without changing this flag.
     */
    fun dismissNotificationDialog() {
        setState(
            state.copy(
                shouldShowNotificationDialog = false
            )
        )
    }

    /**
     * Public, and it replaces the whole state. Callers pass a copy of the current state so that
     * fields they do not touch are kept.
     */
    fun setState(newState: NotificationState) {
        stateHolder.value = newState
    }

    fun handleEvents(event: NotificationEvent) {
        when (event) {
            // Dismissal and the customer-support action both end in consuming the push; neither
            // sends analytics here.
            NotificationEvent.OnDismissNotification, NotificationEvent.OnCustomerSupport -> {
                consumePush()
            }

            NotificationEvent.OnTrackNotificationScreen -> trackNotificationScreen()

            NotificationEvent.OnTrackNotificationEvent -> trackErrorEvent()
        }
    }


    /**
     * Reports the currently displayed push error under the same connectivity / error-screens page
     * context used by trackNotificationScreen.
     */
    fun trackErrorEvent() {
        val bundle = AnalyticsUtils.trackingBundle(
            pageName = state.analyticsScreenName ?: "",
            pageCategory = "connectivity",
            pageType = "error-screens",
            pageSubcategory = state.selectedMachine?.machineType?.getAnalyticSubCategory() ?: ""
        ).apply {
            safePutString(
                "error_type",
                "push-notification"
            )
            // Derived from the screen name, for example "water-tank-empty" becomes "water tank
            // empty".
            safePutString(
                "error_name",
                state.analyticsScreenName?.replace("-", " ")?.lowercase()
            )
            safePutString("is_fatal", "false")
            safePutString(
                "machine_serial_number",
                state.selectedMachine?.serialNumber?.lowercase()
            )
            // Uses the machine's name, falling back to its category when the name is null.
            safePutString("item_name_event",
                state.selectedMachine?.let { it.name ?: it.category }?.lowercase()
            )
            // Keeps the text before the first '|', for example "abc|def" gives "abc". A value
            // without '|' is kept whole.
            safePutString(
                "machine_internal_name",
                state.selectedMachine?.machineSerialized?.substringBefore('|')?.lowercase()
            )
            // The machine id is passed through extractLastPartMachineId before lowercasing.
            safePutString(
                "machine_id",
                AnalyticsUtils.extractLastPartMachineId(state.selectedMachine?.machineId)?.lowercase()
            )
            safePutString(
                "item_category_event",
                "machine"
            )

        }
        // Sent under the event name error_tracking.
        trackEventUseCase.execute("error_tracking", bundle)
    }

    /**
     * Same bundle keys and lowercasing as trackPushDismiss, sent under push_notification_open.
     */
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
            safePutString(
                "notification_name",
                notificationName?.lowercase()
            )
            safePutString(
                "notification_id",
                notificationId?.lowercase()
            )
            safePutString(
                "notification_type",
                notificationType?.lowercase()
            )
            safePutString(
                "machine_id",
                machineId?.lowercase()
            )
            safePutString(
                "error_type",
                errorType?.lowercase()
            )
            safePutString(
                "error_code",
                errorCode?.lowercase()
            )
            safePutString(
                "error_name",
                errorName?.lowercase()
            )
            safePutString(
                "notification_origin",
                "in-app notification"
            )
        }
        trackEventUseCase.execute("push_notification_open", bundle)
    }

    /**
     * Logs a dismissal only for a stored push whose data marks it as from the foreground. Nothing
     * is logged when push is null.
     */
    fun logDismissNotificationEvent() {
        state.push?.let {
            // let is inline, so this return exits logDismissNotificationEvent itself.
            if (it.data?.isFromForeground != true) return
            // The notification name is the push title and the error type is data.event. The error
            // name is the mapped PushNotificationType's toString, which yields "null" when the
            // mapping gives null.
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

    /**
     * Mirrors logDismissNotificationEvent: the same foreground-only filter and the same argument
     * mapping, routed to trackPushOpen.
     */
    fun logOpenNotificationEvent() {
        state.push?.let {
            if (it.data?.isFromForeground != true) return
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
     * Changes no local state. The dialog condition reads isOpened only from the push the
     * repository emits.
     */
    fun openPush() {
        notificationRepository.openPush()
    }
}
