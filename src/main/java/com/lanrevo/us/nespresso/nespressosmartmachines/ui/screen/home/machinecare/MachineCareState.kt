/*
 * Holds, as one immutable value, everything the machine care screens draw: the chosen machine and
 * its status, the step-by-step process screen, failure dialogs with their retry actions, water
 * hardness selection, Bluetooth scanning and pairing, and the interruption and resume screens.
 * Every property has a default, so calling the constructor with no arguments gives a complete
 * starting state. A change is made by copying the state with only the altered fields named. The
 * type has no methods beyond those a data class generates, so which flags and dialogs appear
 * together is settled wherever copies are made and read.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NotificationPayload
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.Component
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MilkUnitStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.PairingStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings.ScanningStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.util.WaterHardnessError

/**
 * Because this is a data class, equals compares every property, so two states differ when any
 * single flag or text differs, and copy carries every field not named over unchanged. Some
 * defaults are easy to miss: failure starts as a non-null Failure() even though its type allows
 * null; waterHardnessOptions holds five WHOptionState entries built with 0 through 4; the Boolean?
 * water hardness fields allow null as a third value besides true and false; loopValue is the
 * string "-1", not an Int; currentStep starts at 0 while totalSteps and totalScreens are both 4;
 * stepTitle holds a string resource id, whereas most other texts are plain strings that default to
 * empty.
 */
data class MachineCareState(
    val machineOptions: List<Component>? = emptyList(),
    val selectedMachine: UserMachine? = null,
    val machineStatus: MachineStatus? = null,
    val machineConnected: Boolean = false,
    val machineErrorCode: Int? = null,
    val milkUnitStatus: MilkUnitStatus? = null,
    val isLoading: Boolean = false,
    val machineError: MachineError? = null,
    val errorCode: String? = null,
    val machineNotConnectedDialogShown: Boolean = false,
    val machineNotAvailableDialogShown: Boolean = false,
    val oldCapsuleDetected: Boolean = false,
    val isVMiniOperationAborted: Boolean = false,
    val isVMiniFailureNotResponding: Boolean = false,
    val isVMiniNewProcessStarted: Boolean = false,
    val isVMiniMachineStatusStuck: Boolean = false,
    val machineFailureType: MachineFailureType = MachineFailureType.NONE,
    val optionType: String? = null,
    val currentOptionStepId: String? = null,
    val optionDuration: String = "",
    val optionPainterId: String = "",
    val optionTitle: String = "",
    val optionDescription: String = "",
    val startButtonState: ButtonState = ButtonState("", NNButtonState.DEFAULT),
    val bannerState: BannerState = BannerState(),

    // step / process screen
    val navTitle: String = "",
    val stepTitle: Int = R.string.descaling_step_title,
    val stepImageId: String = "",
    val currentStep: Int = 0,
    val totalScreens: Int = 4,
    val totalSteps: Int = 4,
    val stepDescription: String = "",
    val nextButtonState: ButtonState = ButtonState("", NNButtonState.DEFAULT),
    val backButtonState: ButtonState = ButtonState("", NNButtonState.DEFAULT),
    val actionTitle: String = "",
    val inlineBannerState: InlineBannerState = InlineBannerState(),
    val inlineSecondBannerState: InlineBannerState = InlineBannerState(),
    val isOngoingLoading: Boolean = false,
    val showLostConnectivityAlert: Boolean = false,

    // failure and retry
    val failure: Failure? = Failure(),
    val primaryCTAText: String = "",
    val secondaryCTAText: String = "",
    val showNoInternetDialog: Boolean = false,
    val showMachineNeedsRepairDialog: Boolean = false,
    val showMachineIsCoolingDownDialog: Boolean = false,
    val showMachineBusyDialog: Boolean = false,
    val showMachineNotConnectedDialog: Boolean = false,
    val showSomethingWentWrongDialog: Boolean = false,
    val showGoToReadyNotConnectedDialog: Boolean = false,
    val showGoToReadySomethingWentWrongDialog: Boolean = false,
    val showNespressoSystemsBusyDialog: Boolean = false,
    val showCancelMaintenanceDialog: Boolean = false,
    val isConsecutiveErrorReached: Boolean = false,
    val primaryFailureAction: FailureAction = FailureAction.TRY_AGAIN,
    val secondaryFailureAction: FailureAction = FailureAction.CUSTOMER_SUPPORT,

    // Water hardness
    val waterHardnessHelpImageUrl: String = "",
    val waterHardnessInfoImageUrl: String = "",
    val waterHardnessOptions: List<WHOptionState> = listOf(
        WHOptionState(0),
        WHOptionState(1),
        WHOptionState(2),
        WHOptionState(3),
        WHOptionState(4)
    ),
    val waterHardnessTestWaterState: String = "",
    val selectedWaterHardnessOption: WHOptionState? = null,
    val isGetWaterHardnessLevelSuccessful: Boolean? = null,
    val isSetWaterHardnessLevelSuccessful: Boolean? = null,
    val isSetWaterHardnessInProgress: Boolean? = null,
    val startWaterHardnessStatus: StartWaterHardnessStatus = StartWaterHardnessStatus.Idle,
    val getWaterHardnessStatus: GetWaterHardnessStatus = GetWaterHardnessStatus.Idle,

    val requestId: String? = null,

    val scanningStatus: ScanningStatus = ScanningStatus.Idle,
    val pairingStatus: PairingStatus = PairingStatus.Idle,
    val isConnectingToMachine: Boolean = false,
    val isConnectedToMachine: Boolean = false,
    val isBluetoothError: Boolean = false,
    val setWaterHardnessButtonState: ButtonState = ButtonState("", NNButtonState.DEFAULT),
    val waterHardnessErrorType: WaterHardnessError? = null,
    val showErrorScreen: Boolean = false,
    val shouldShowPairMachineDialog: Boolean = false,

    // Interruption Screen
    val interruptNavTitle: String = "",
    val interruptedTitle: String = "",
    val interruptedDescription: String = "",
    val interruptCode: String = "",
    val interruptCheckList: List<InterruptCheckType>? = null,
    val interruptAction: InterruptAction = InterruptAction.RESUME,
    val interruptActionButtonLabel: String? = null,
    val failureBannerState: InlineBannerState = InlineBannerState(),

    // Resume Operation Screen
    val resumeTitle: String = "",
    val resumeDescription: String = "",
    val resumeBannerState: InlineBannerState = InlineBannerState(),

    val mainMachineSoftwareVersion: String = "",
    val connectivityMachineSoftwareVersion: String = "",
    val loopValue: String = "-1",
    val push: NotificationPayload? = null,
    val shouldShowNotificationDialog: Boolean = false,
    val isInGoToReadyState: Boolean = false,
    val goToReadyFinished: Boolean = false
)
