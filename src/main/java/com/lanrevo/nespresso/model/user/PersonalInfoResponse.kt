/*
 * Immutable personal-info response for a member, with tax, currency and referral details.
 */
package com.lanrevo.nespresso.model.user

/**
 * Only memberNumber, language and isPurchaseNumberRequired are non-null; clubCredit accepts any
 * Number subtype.
 */
data class PersonalInfoResponse(
    val memberNumber: String,
    val language: String,
    val taxId: String?,
    val taxIdType: String?,
    val isPurchaseNumberRequired: Boolean,
    val defaultPurchaseNumber: String?,
    val stateInscriptionNumber: String?,
    val missingData: List<MissingDataType>?,
    val currency: String?,
    val tariff: String?,
    val taxSystem: String?,
    val clubCredit: Number?,
    val referralCode: String?
)
