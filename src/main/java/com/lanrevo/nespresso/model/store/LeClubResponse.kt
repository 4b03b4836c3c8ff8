/*
 * Immutable wrapper holding one non-null TiersConfig value and nothing else.
 */
package com.lanrevo.nespresso.model.store

data class LeClubResponse(
    val tiersConfig: TiersConfig
)
