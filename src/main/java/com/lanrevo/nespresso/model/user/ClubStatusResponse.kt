/*
 * Reports club membership, eligibility to join, and a club status that may be null.
 */
package com.lanrevo.nespresso.model.user

data class ClubStatusResponse(
    val isClubMember: Boolean,
    val eligibleForClubMembership: Boolean,
    val clubStatus: ClubStatus?
)
