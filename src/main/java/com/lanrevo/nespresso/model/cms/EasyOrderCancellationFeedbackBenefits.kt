/*
 * Wraps a payload that may be null, so readers must check it first.
 */
package com.lanrevo.nespresso.model.cms

data class EasyOrderCancellationFeedbackBenefits (
    val payload: EasyOrderCancellationFeedbackBenefitsPayload?
)
