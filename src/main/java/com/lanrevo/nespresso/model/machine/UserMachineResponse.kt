/*
 * Plain data holder for one machine linked to a user, read from a response; as a data class it
 * compares by value.
 */
package com.lanrevo.nespresso.model.machine

/**
 * Only id, type and productId are non-null; modules and every other field may be absent, so
 * callers must null-check them.
 */
data class UserMachineResponse(
    val id: String,
    val modules: List<Module>?,
    val type: String,
    val productId: String,
    val legacyProductId: String?,
    val serialNumber: String?,
    val purchaseMethod: String?,
    val pointOfSalesId: String?,
    val purchaseDate: String?,
    val pairingKey: String?,
    val macAddress: String?,
    val secret: String?,
    val orderTemplateReference: String?,
    val customName: String?,
    val wiFiMacAddress: String?,
    val wiFiName: String?,
    val machineSerialized: String?
)
