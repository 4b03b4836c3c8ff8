/*
 * Immutable settings record with benefit and tier lists; both membership fields are nullable, so
 * absence must be handled.
 */
package com.lanrevo.nespresso.model.store

data class TiersConfig(
    val benefits: List<Benefit>,
    val membershipProgramEnabled: Boolean?,
    val membershipWarningMonthsSinceLastCapsuleOrder: Int?,
    val tiers: List<Tier>
)
