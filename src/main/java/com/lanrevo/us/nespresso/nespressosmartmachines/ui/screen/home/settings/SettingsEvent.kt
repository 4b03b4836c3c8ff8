/*
 * Declares the closed set of events the settings screen can raise: firmware update checks and
 * progress, failure and retry dialogs, soft and hard reset, machine removal, device renaming,
 * Wi-Fi and Bluetooth or permission detours, and analytics tracking. Singleton cases are data
 * objects and need no arguments, while data classes carry the values the event needs. Because the
 * root is sealed, a `when` expression over a SettingsEvent must cover every subtype or have an
 * else branch. Adding a case therefore breaks such exhaustive handlers until they cover it.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import androidx.compose.runtime.internal.StabilityInferred
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType

/**
 * Sealed, so every subtype must be declared in the same package and module. Equality is by value
 * for data classes and by type for data objects, so two events of different subtypes are never
 * equal, even with identical fields.
 */
sealed class SettingsEvent {
	@StabilityInferred(parameters = 1)
	data object OnDone: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnBack: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data class OnFailureTryAgain(val fromFota: Boolean, val fotaPrevStatus: FotaStatus = FotaStatus.Idle): SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnFailureExit: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnFailureGoToCustomerCare: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnShowFailureScreen: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnTriggerMachineUpdate: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnUpdateNotFoundDone: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnUpdateCompleted: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnResetStates: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnUpdateNow: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnLetsBrew: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnGotIt: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnCheckForUpdate: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnAutoUpdateLater : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnMachineSoftware : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnUpdateDeviceNameSuccess : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnDeviceNameMaxCharactersExceeded : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnClickResetMySettings : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnHardResetAndRemoveConfirm : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnDismissHardResetDialog : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnClickHardResetAndRemove : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnStartSoftReset : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnSoftReset : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnSoftResetSuccess : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnHardResetSuccess : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnDismissSoftResetDialog : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnDismissMachineBusyDialog : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnStopMachinePolling : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data class OnPerformRemoveMachine(val isFromFailure: Boolean = false): SettingsEvent()
	@StabilityInferred(parameters = 1)
	data class OnSaveDeviceName(val newName: String): SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnDeviceNameEdit : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnDeviceNameEmpty: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnRemoveDone: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data class OnInit(val machineId: String): SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnDeviceInfo: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnCloseGenericFotaErrorDialog: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnShowRemoveConfirmDialog : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnDismissRemoveConfirmDialog : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnRemoveFromAccount: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data class OnRemoveStart(val isToReset: Boolean) : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data class OnNavigateToWifiSettings(val machineName: String?,val flowType: String?) : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data class OnChangeWiFi(val machineName: String) : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data class OnBTOff(val flowType:String?, val machineName: String? = null) : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data class OnPermissionsMissing(val flowType:String?, val machineName: String? = null) : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnUpdateMachineSoftware : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data class OnUpdateError(val actualFotaState : FotaStatus, val pageName : String) : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnUpdateCompletedScreenEvent : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data class OnTrackSoftHardResetErrorEvent(val screenName: String?) : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data class OnTrackSoftHardResetErrorScreen(val screenName: String?) : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnTrackSoftResetInProgressPopup : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnTrackSoftResetConfirmationPopup : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnTrackSoftResetScreen : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnTrackSoftResetEvent : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnTrackSettingsScreenEvent : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnTrackSettingsDeviceInfoScreenEvent : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnTrackSettingsDeviceNameScreenEvent : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnTrackRemoveMachineCompletedScreenEvent : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnTrackRemoveMachineScreenEvent : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnTrackSoftResetCompletedScreen : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnDismissVMiniNoInternetDialog : SettingsEvent()
	/**
	 * machineType is nullable and flowType is a nullable string, and neither has a default, so
	 * both must be supplied even when unknown.
	 */
	@StabilityInferred(parameters = 1)
	data object OnLostConnectivityAlertDismiss : SettingsEvent()
	@StabilityInferred(parameters = 1)
	data class OnUnPairMachineReconnect(val flowType: String?, val machineType:
	MachineType?): SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnUnPairMachineCancel: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnUpdateInProgress: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnRemoveMachineDialogCancel: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnRemoveMachineDialogConfirm: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnRemoveMachineErrorDialogCancel: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnRemoveMachineErrorDialogRetry: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnTrackSoftwareUpdateInProgressScreenEvent: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data object OnTrackNoMachineConnectionErrorScreenEvent: SettingsEvent()
	@StabilityInferred(parameters = 1)
	data class OnTrackNoMachineConnectionChangeAPErrorEvent(
		val errorName: String
	): SettingsEvent()

	@StabilityInferred(parameters = 1)
	data object OnTrackSoftwareUpdateRequiredScreenEvent: SettingsEvent()
	@StabilityInferred(parameters = 0)
	data class OnUpdateErrorDialogContent(
		val failureTitle : String,
		val failureDescription : String,
		val failureCheckList : List<FailureCheckType>,
		val failureCode : String? = null,
	) : SettingsEvent()

	@StabilityInferred(parameters = 1)
	data object OnTrackNoSoftwareUpdatesScreenEvent : SettingsEvent()

	@StabilityInferred(parameters = 1)
	data object OnTrackAvailableSoftwareUpdatesScreenEvent : SettingsEvent()

	/**
	 * Data objects print their own name from toString, so OnUpdateCheckFinished shows as its name
	 * in logs without extra code.
	 */
	@StabilityInferred(parameters = 1)
	data object OnTrackSoftwareCheckingUpdatesScreenEvent : SettingsEvent()

	@StabilityInferred(parameters = 1)
	data object OnUpdateCheckFinished : SettingsEvent()


	@StabilityInferred(parameters = 1)
	data class OnTrackSomethingWentWrongResetErrorEvent(val pageName: String, val errorName: String) : SettingsEvent()

	@StabilityInferred(parameters = 1)
	data object OnTrackSomethingWentWrongErrorScreenEvent: SettingsEvent()

	@StabilityInferred(parameters = 1)
	data object OnTrackRemoveAndResetMachineCompletedScreenEvent : SettingsEvent()

	@StabilityInferred(parameters = 1)
	data object OnTrackRemoveAndResetMachineConfirmationPopupEvent: SettingsEvent()

	@StabilityInferred(parameters = 1)
	data object OnTrackRemoveAndResetMachineErrorEvent: SettingsEvent()

	@StabilityInferred(parameters = 1)
	data class OnTrackRemoveAndResetMachineEvent(val ctaName: String) : SettingsEvent()
}
