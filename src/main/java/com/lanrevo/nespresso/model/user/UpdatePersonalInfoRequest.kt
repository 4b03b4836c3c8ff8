/*
 * All five fields default to null, so callers pass only those needed.
 */
package com.lanrevo.nespresso.model.user

data class UpdatePersonalInfoRequest(
    val language: String? = null,
    val taxId: String? = null,
    val taxIdType: String? = null,
    val defaultPurchaseNumber: String? = null,
    val stateInscriptionNumber: String? = null
)
