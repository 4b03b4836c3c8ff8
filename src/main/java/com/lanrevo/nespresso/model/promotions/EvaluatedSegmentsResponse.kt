/*
 * Groups user status, segment names, proposals and warnings, any of which may be null.
 */
package com.lanrevo.nespresso.model.promotions

data class EvaluatedSegmentsResponse(
    val userStatus: String?,
    val segments: List<String>?,
    val proposals: ProposalsResponse?,
    val warnings: List<WarningResponse>?
)
