/*
 * Bundles texts, a Reason list, an ImproveService entry and two Button values; any of them may be
 * null.
 */
package com.lanrevo.nespresso.model.cms

data class EasyOrderCancellationFeedbackReasonsPayload(
    val title: String?,
    val description: String?,
    val selectReasonHint: String?,
    val reasons: List<Reason>?,
    val improveService: ImproveService?,
    val keepButton: Button?,
    val confirmButton: Button?
)
