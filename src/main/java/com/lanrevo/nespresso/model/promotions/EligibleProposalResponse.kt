/*
 * Pairs a non-null proposal id with an integer timesConsumable count.
 */
package com.lanrevo.nespresso.model.promotions

data class EligibleProposalResponse (
    val id: String,
    val timesConsumable: Int
)
