package com.lanrevo.nespresso.model.user

/**
 * Club Status information
 */
data class ClubStatus(
    val tier: String,
    val nextAnniversary: String,
    val capsulesOrdered: Int,
    val capsulesToNextTier: Int?,
    val capsulesToKeepTier: Int?,
    val lastCapsuleOrderDate: String,
    val membershipYears: Int,
    val memberSince: String
)
