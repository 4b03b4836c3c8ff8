package com.lanrevo.nespresso.model.user

/**
 * Response wrapper for Basic Info API
 */
data class BasicInfoResponse(
    val primaryInfo: String,
    val secondaryInfo: String,
    val email: String,
    val currency: String,
    val tariff: String,
    val taxSystem: String,
    val clubCredit: Number?,
    val membershipTier: Int?,
    val missingData: List<MissingDataType>?,
    val accountType: AccountType?
)
