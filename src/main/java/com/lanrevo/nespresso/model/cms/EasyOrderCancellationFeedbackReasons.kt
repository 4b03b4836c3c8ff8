/*
 * Wraps a single reasons payload that may be null, so callers must handle its absence.
 */
package com.lanrevo.nespresso.model.cms

data class EasyOrderCancellationFeedbackReasons(
    val payload: EasyOrderCancellationFeedbackReasonsPayload?
)
