/*
 * Holds the whole settings UI state as one immutable value that screens read and render from; the
 * soft-reset completed screen, for example, takes the machine from it to build its title. Every
 * field has a default, so an empty constructor gives an idle state with no machine, flags off,
 * strings empty and each status Idle.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SettingsUtils

/**
 * Loop values are kept as strings, matching the String type of loopValue in the state below.
 */
const val LOOP_5 = "5"
/**
 * Equals the default loopValue in SettingsState, so a fresh state reads as this loop value until
 * another one is set.
 */
const val LOOP_OLDER = "-1"

/**
 * As a data class made only of vals, it changes by copying with new field values. Equality
 * compares every field, so two states holding the same values count as equal.
 */
data class SettingsState(
    val machine: UserMachine? = null,
    val machinePairingName: String? = null,
    val isLoadMachineLoading: Boolean = false,
    val isConnectingToMachine: Boolean = false,
    val ioTMachineType: IoTMachineType = IoTMachineType.VertuoNextMachine,
    val isUpdateNameFailed: Boolean = false,
    val updateMachineStatus: UpdateMachineStatus = UpdateMachineStatus.Idle,
    val showLostConnectivityAlert: Boolean = false,
    val machineSoftwareVersion: String = "",
    val pairingStatus: PairingStatus = PairingStatus.Idle,
    val lastConnectedToWifiNetwork: String? = null,
    val removeMachineLoaderTitle: String = "",
    val isConnectedToMachine: Boolean = false,
    val showResetAndRemoveConfirmDialog: Boolean = false,
    val showRemoveLoader: Boolean = false,
    val factoryResetDone: Boolean = false,
    val removeMachineStatus: RemoveMachineStatus = RemoveMachineStatus.Idle,
    val isToResetMachine: Boolean = false,
    val confirmRemoveResetDialogTitle: String = "",
    val confirmRemoveResetDialogDescription: String = "",
    val doneRemoveResetScreenTitle: String = "",
    val doneRemoveResetScreenDescription: String = "",
    val isBluetoothError: Boolean = false,
    val scanningStatus: ScanningStatus = ScanningStatus.Idle,
    val shouldShowPairMachineDialog: Boolean = false,
    val failureTitle: String = "",
    val failureDescription: String = "",
    val failureCode: String? = null,
    val failureCheckList: List<FailureCheckType>? = null,
    val loopValue: String = "-1",
    val machineError: SettingsUtils.SettingsError? = null,
    val fotaStatus: FotaStatus = FotaStatus.Idle,
    val fotaPreviousStatus: FotaStatus = FotaStatus.Idle,
    val showGenericFotaErrorDialog: Boolean = false,
    val mainMachineSoftwareVersion: String = "",
    val connectivityMachineSoftwareVersion: String = "",
    val machineSoftwareUpdateVersion: String = "",
    val isMockDataEnabled: Boolean = false,
    val showSoftResetConfirmDialog: Boolean = false,
    val showMachineBusyDialog: Boolean = false,
    val showVMiniNoInternetDialog: Boolean = false,
    val softResetStatus: SoftResetStatus = SoftResetStatus.Idle,
    val showHardResetConfirmDialog: Boolean = false,
    val isHardResetTriggered: Boolean = false,
    val hardResetStatus: HardResetStatus = HardResetStatus.Idle,
    val confirmRemoveDialog: Boolean = false,
    val isRemoveFromFailure: Boolean = false
)
