/*
 * Wraps a single required payload value as the body of a content response.
 */
package com.lanrevo.nespresso.model.cms

data class ContentResponse(
        val payload: Payload
)
