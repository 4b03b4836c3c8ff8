package com.lanrevo.nespresso.idp.model.user

/**
 *  Data Model - BasicInfoResponse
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
)
