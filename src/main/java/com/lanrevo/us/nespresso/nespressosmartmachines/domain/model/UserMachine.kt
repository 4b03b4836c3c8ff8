/*
 * Holds a user's machine record as a data class whose fields are all nullable. Two extension
 * checks compare its machineType against a single MachineType value, and they also accept a null
 * receiver.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.model

import com.lanrevo.nespresso.model.machine.MachineCapability
import com.lanrevo.nespresso.model.machine.UserMachinePresenceResponse
import com.lanrevo.nespresso.model.machine.UserMachineStatusResponse

/**
 * Every field defaults to null except isMachinePaired, which defaults to true. So a UserMachine
 * built with no arguments still reports itself as paired, and equality and copy cover all listed
 * fields.
 */
data class UserMachine(
        val id: String? = null,
        val type: String? = null,
        val productId: String? = null,
        val legacyProductId: String? = null,
        val serialNumber: String? = null,
        val machineType: MachineType? = null,
        val purchaseMethod: String? = null,
        val pointOfSalesId: String? = null,
        val purchaseDate: String? = null,
        val pairingKey: String? = null,
        val macAddress: String? = null,
        val secret: String? = null,
        val category: String? = null,
        val name: String? = null,
        val machineId: String? = null,
        val imageUrl: String? = null,
        val machineStatus: UserMachineStatusResponse? = null,
        val machinePresence: UserMachinePresenceResponse? = null,
        val machineCapabilities: List<MachineCapability>? = null,
        val customName: String? = null,
        val wiFiMacAddress: String? = null,
        val wiFiName: String? = null,
        val machineSerialized: String? = null,
        val isMachinePaired: Boolean? = true
)


/**
 * Works on a null receiver: a null UserMachine or a null machineType turns the test into null ==
 * Barista, which is false.
 */
fun UserMachine?.isBaristaType(): Boolean = this?.machineType == MachineType.Barista

/**
 * Follows the same rule as isBaristaType but matches VertuoUp, so one machine can pass at most one
 * of the two checks.
 */
fun UserMachine?.isVertuoUpType(): Boolean = this?.machineType == MachineType.VertuoUp
