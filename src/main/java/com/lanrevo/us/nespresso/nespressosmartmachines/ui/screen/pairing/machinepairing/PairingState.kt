/*
 * Holds the pairing screen's state in one immutable value: machine identity, connection and dialog
 * flags, the current PairingStatus, results of setting up a barista machine, and failure details.
 * Every field has a default, so PairingState() with no arguments is a valid starting state.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing

import com.lanrevo.nespresso.model.machine.MachineWithOriginResponse
import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine

/**
 * pairingFailure defaults to an empty PairingFailure rather than null, and machineTypeProvider
 * defaults to VertuoNextMachine, so both hold a value before any pairing data arrives.
 */
data class PairingState(
    val machineName: String? = null,
    val machineType: String? = null,
    val isPairing: Boolean = false,
    val connected: Boolean = false,
    val showExitDialog: Boolean = false,
    val pairingStatus: PairingStatus = PairingStatus.Idle,
    val errorCode: String? = null,
    val baristaMachineCreated: Boolean = false,
    val createdBaristaMachineError: String? = null,
    val machineTypeProvider: IoTMachineType = IoTMachineType.VertuoNextMachine,
    val showLanguageBanner: Boolean = false,
    val machineWithOrigin: MachineWithOriginResponse? = null,
    val machineImageUrl: String? = null,
    val baristaRecipes: List<Recipe>? = null,
    val alreadyPairedUserMachine: UserMachine? = null,
    val flowType: String? = null,
    val pairingFailure: PairingFailure? = PairingFailure()
)
