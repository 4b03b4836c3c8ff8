/*
 * Pairs a nullable organization id with a nullable authentication string.
 */
package com.lanrevo.nespresso.model.store

data class CoveoSettings(
    val coveoOrganizationId: String?,
    val coveoAuthentication: String?
)
