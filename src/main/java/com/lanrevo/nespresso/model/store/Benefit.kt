/*
 * Holds one benefit; id, tier and title are required, while description and icon may be null.
 */
package com.lanrevo.nespresso.model.store

data class Benefit(
    val description: String?,
    val icon: String?,
    val id: String,
    val tier: String,
    val title: String
)
