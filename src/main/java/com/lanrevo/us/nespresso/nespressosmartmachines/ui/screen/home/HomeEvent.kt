/*
 * Declares the closed set of events the home screen can emit, as subclasses of one sealed base.
 * Events with no payload are data objects. Events that need input are data classes carrying a
 * machine, an id, a URL, a flag or an action. Many of those payload fields are nullable, so
 * whatever consumes these events must handle null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.vmini.ErrorBannerAction

/**
 * Because the class is sealed and every subclass is nested here, a `when` over HomeEvent can be
 * exhaustive without an else branch. Adding a subclass makes every such exhaustive `when` fail to
 * compile until it handles the new case.
 */
sealed class HomeEvent {
    /**
     * A data object is a single instance, so every use of it is equal to every other. Its
     * generated toString is the plain object name.
     */
    data object OnCloseClick : HomeEvent()
    data object OnPairLater : HomeEvent()
    data object OnPairVertuoUp : HomeEvent()
    /**
     * The machine may be null, so handlers cannot assume a selection exists. Equality of two
     * instances depends on the machine value.
     */
    data class OnInfoClick(val machine: UserMachine?) : HomeEvent()
    data class OnMachineSelected(val machine: UserMachine?) : HomeEvent()
    data object OnAddMachine : HomeEvent()
    data object OnBack : HomeEvent()
    /**
     * The id is a non-null String, but the type does not rule out an empty string.
     */
    data class OnSettings(val machineId: String) : HomeEvent()
    data class OnMachineCare(val machineId: String) : HomeEvent()
    data object OnScanMachine : HomeEvent()
    data object OnBaristaRecipes : HomeEvent()
    data object OnCoffeeTempAndVolume : HomeEvent()
    data object OnNotificationPermissionAsked : HomeEvent()
    data class OnCoffeeVolumeNewsShow(val imageUrl: String?) : HomeEvent()
    data object OnCoffeeVolumeNewsInit : HomeEvent()
    data object OnAllMachinesClick : HomeEvent()
    data object OnAllMachinesStatusUpdate : HomeEvent()
    /**
     * Nothing in these types pairs a Start with its Stop, so any required call order is up to
     * sender and handler.
     */
    data object StartMachinePolling : HomeEvent()
    data object StopMachinePolling : HomeEvent()
    data class OnInstructions(val machineType: String?) : HomeEvent()
    data class OnMoreInfoFota(val machineId: String) : HomeEvent()
    data object OnStartDescaling : HomeEvent()
    data object OnUnPairMachineCancel : HomeEvent()
    data object OnMachineNotFoundError : HomeEvent()
    data object OnDismissMachineNeedsRepairDialog : HomeEvent()
    data object OnDismissMachineCoolingDownDialog : HomeEvent()
    data object OnDismissMachineBusyDialog : HomeEvent()
    data object OnCheckBaristaConnected : HomeEvent()
    data object OnTryConnectingBaristaForRecipes : HomeEvent()
    data object OnTryAgainConnectionBarista : HomeEvent()
    data object OnNavigateToErrorScreen : HomeEvent()
    data object OnDismissNotification : HomeEvent()
    data object OnDismissNoInternetDialog : HomeEvent()
    data object OnTrackOnboardingFunnelEvent : HomeEvent()
    data object OnTrackAllMachineListScreen : HomeEvent()
    data object OnTrackHomeConnectedMachineScreen : HomeEvent()
    data object OnTrackHomeNoMachineScreenEvent : HomeEvent()
    data object OnTrackHomeMachineConnectionErrorScreenEvent : HomeEvent()
    data object OnTrackHomeMachineConnectionErrorScreenFunnelEvent : HomeEvent()
    data object OnTrackTurnOnMachineBaristaScreenEvent : HomeEvent()
    data object OnTrackNoMachineConnectionScreenEvent : HomeEvent()
    data object OnTrackAddMachineFromListScreenFunnelEvent : HomeEvent()
    data object OnTrackNoMachineConnectionScreenFunnelEvent : HomeEvent()
    data object OnNavigateToCoffeeVolume : HomeEvent()
    /**
     * This start/stop pair is separate from StartMachinePolling and StopMachinePolling, so the two
     * pairs never compare equal.
     */
    data object StopIoTMachinePolling : HomeEvent()
    data object StartIoTMachinePolling : HomeEvent()
    data class MachineCareInProgress(val machineId: String) : HomeEvent()
    /**
     * ErrorAction has no import, so it resolves from this same package.
     */
    data class OnHandleErrorAction(val errorAction: ErrorAction?) : HomeEvent()
    data class OnHandleErrorBannerAction(val action: ErrorBannerAction?) : HomeEvent()
    data object OnReconnectWifi : HomeEvent()
    /**
     * Both fields are nullable and independent, so either one may be null while the other is set.
     */
    data class OnReconnectMachine(val flowType: String?, val machineType: MachineType?) : HomeEvent()
    data class OnBTOff(val flowType: String?) : HomeEvent()
    data class OnPermissionsMissing(val flowType: String?) : HomeEvent()
    /**
     * The Boolean payload makes true and false two distinct, unequal events.
     */
    data class OnChangePowerOnBtnClicked(val clicked: Boolean) : HomeEvent()
    data object OnLostConnectivityAlertDismiss : HomeEvent()
    data object OnContinueWithPushNotification : HomeEvent()
    data object OnOldCapsuleDetected : HomeEvent()
    data object OnNavigateToCustomerSupport : HomeEvent()
}
