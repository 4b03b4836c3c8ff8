/*
 * Carries the values for creating a user machine, where productId is the only one required.
 */
package com.lanrevo.nespresso.model.machine

/**
 * Every other field defaults to null, so callers can pass named arguments for only the values they
 * have.
 */
data class CreateUserMachineRequest(
    val type: String? = null,
    val productId: String,
    val serialNumber: String? = null,
    val pointOfSalesId: String? = null,
    val purchaseDate: String? = null,
    val purchaseMethod: String? = null,
    val macAddress: String? = null,
    val pairingKey: String? = null,
    val secret: String? = null,
    val customName: String? = null,
    val wiFiMacAddress: String? = null,
    val wiFiName: String? = null,
    val machineSerialized: String? = null
)
