/*
 * Wraps a nullable list of eligible proposals, each an id with a count.
 */
package com.lanrevo.nespresso.model.promotions

data class ProposalsResponse(
    val eligible: List<EligibleProposalResponse>?
)
