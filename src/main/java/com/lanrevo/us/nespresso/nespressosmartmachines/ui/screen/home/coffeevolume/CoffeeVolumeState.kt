/*
 * Holds one immutable snapshot of the coffee volume screen's state in a single data class: the
 * chosen cup size, volume and temperature, the user's machines and their loading state, the
 * machine status, the progress of the cup customization and capsule reading steps, and which alert
 * or failure dialog is shown with its call-to-action texts and actions. Its defaults describe the
 * screen before anything has loaded, and as a data class it gets value equality and copy.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

import com.lanrevo.nespresso.model.machine.UserMachineStatusResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.Cup
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.ValueTitle
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine

/**
 * cupSizesList and userMachines are nullable but default to empty lists, so null and empty are
 * distinct states. failure defaults to a Failure instance, not null. Every status field starts at
 * Idle, saveSettingsIsMachineReady starts true, and errorCounter starts at zero.
 */
data class CoffeeVolumeState(
    val value: String = "",
    val skipCoffeeVolumeNews: Boolean = false,
    val cupSizesList: List<Cup>? = emptyList(),
    val selectedCupSize: Cup? = null,
    val selectedVolume: ValueTitle? = null,
    val selectedTemperature: ValueTitle? = null,
    val isDefaultValues: Boolean = false,
    val saveSettingsIsMachineReady: Boolean = true,
    val isUserMachinesLoading: Boolean = false,
    val userMachines: List<UserMachine>? = emptyList<UserMachine>(),
    val selectedMachine: UserMachine? = null,
    val userMachineError: String? = null,
    val userMachineStatus: UserMachineStatusResponse? = null,
    val currentLocation: String? = null,
    val startCupCustomizationStatusValue: String? = null,
    val startCupCustomizationStatus: StartCupCustomizationStatus = StartCupCustomizationStatus.Idle,
    val getCupCustomizationStatusValue: String? = null,
    val getCupCustomizationResultsValue: String? = null,
    val getCupCustomizationStatus: GetCupCustomizationStatus = GetCupCustomizationStatus.Idle,
    val requestId: String? = null,
    val coffeeNewsImageUrl: String? = null,
    val showLostConnectivityAlert: Boolean = false,
    val letsTryCoffeeVolumeClickState: LetsTryCoffeeVolumeClickState = LetsTryCoffeeVolumeClickState.Idle,
    val showMachineNeedsRepairDialog:Boolean=false,
    val showMachineLeverOpenDialog:Boolean =false,
    val showMachineIsCoolingDownDialog:Boolean =false,
    val showMachineBusyDialog:Boolean=false,
    val showNoInternetDialog: Boolean=false,
    val showVolumeSetByMachineAlert: Boolean=false,
    val failure:Failure? = Failure(),
    val primaryCTAText: String = "",
    val secondaryCTAText: String = "",
    val primaryFailureAction: FailureAction = FailureAction.TRY_AGAIN,
    val secondaryFailureAction: FailureAction = FailureAction.DISMISS,
    val errorCounter: Int = 0,
    val retrySaveSettingsMachine:Boolean = false,
    val readCapsuleStatus: ReadCapsuleStatus = ReadCapsuleStatus.Idle,
    val showInsertCapsuleDialog: Boolean = false,
)
