/*
 * Bundles machine, milk-unit, pairing, network, error and dialog flags into one immutable value in
 * which every field has a default. A caller can therefore build a starting state with no arguments
 * and derive each later state from the last through the generated copy, changing only the fields
 * that moved. Because it is a data class, two instances with the same field values are equal.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NotificationPayload
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MilkUnitStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr.QRCode
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MachineConnectivity

/**
 * In a no-argument instance, every Boolean is false except isMachineMacAddressAvailable, which
 * starts true. Both button states start with empty text and NNButtonState.DEFAULT, errorCounter is
 * 0, and machineConnectivity is NOT_CONNECTED. userMachines is nullable but defaults to an empty
 * list, so null and an empty list are two distinct values. recipesListSize, isBaristaConnected and
 * the other nullable fields start as null, meaning no value yet.
 */
data class HomeState(
    val isLoading: Boolean = false,
    val addMachineButtonState: ButtonState =
        ButtonState("", NNButtonState.DEFAULT),
    val scanMachineButtonState: ButtonState =
        ButtonState("", NNButtonState.DEFAULT),
    val userMachines: List<UserMachine>? = emptyList(),
    val selectedMachine: UserMachine? = null,
    val machineStatus: MachineStatus? = null,
    val milkStatus: MilkUnitStatus? = null,
    val savedOptionType: String? = null,
    val error: String? = null,
    val updateRequired: Boolean = false,
    val updateInProgress: Boolean = false,
    val isMockDataEnabled: Boolean = false,
    val isCoffeeVolumeEnabled : Boolean = false,
    val showCupCustomization : Boolean = false,
    val skipCoffeeVolumeNews : Boolean = false,
    val shouldShowCoffeeVolumeNews : Boolean = false,
    val oldCapsuleDetected: Boolean = false,
    val isUserTriedCupCustomisation: Boolean = false,
    val isBaristaConnected: BaristaConnected? = null,
    val baristaScanningStatus: ScanningStatus = ScanningStatus.Idle,
    val baristaPairingStatus : PairingStatus = PairingStatus.Idle,
    val isBtnPowerOnBaristaClicked: Boolean = false,
    val push: NotificationPayload? = null,
    val isNetworkConnectedAsync: Boolean = false,
    val isNetworkConnectedSync: Boolean = false,
    val showLostConnectivityAlert: Boolean = false,
    val shouldShowPairMachineDialog: Boolean = false,
    val isMachineMacAddressAvailable: Boolean = true,
    val notificationPermissionAsked: Boolean = false,
    val recipesListSize: Int? = null,
    val showNotificationListenerAlert: Boolean = false,
    val scannedQRCode: QRCode? = null,
    val lastConnectedToWifiNetwork: String? = null,
    val shouldShowWifiReconnectBanner: Boolean = false,
    val showMachineBusyDialog: Boolean = false,
    val showMachineIsCoolingDownDialog: Boolean = false,
    val showNoInternetDialog: Boolean = false,
    val showMachineNeedsRepairDialog: Boolean = false,
    val coffeeVolumeClickState: CoffeeVolumeClickState = CoffeeVolumeClickState.Idle,
    val errorState: ErrorState = ErrorState(),
    val errorCounter: Int = 0,
    val machineConnectivity: MachineConnectivity =  MachineConnectivity.NOT_CONNECTED,
    val hasVMiniSupport: Boolean = false,
    val showDataPrivacyScreen: Boolean = false

)
