/*
 * Holds one service entry; every field, even the mandatory flag, may be null.
 */
package com.lanrevo.nespresso.model.store

data class AvailableService(
    val id: String?,
    val label: String?,
    val priceLabel: String?,
    val mandatory:Boolean?,
    val learnMore: String?
)
