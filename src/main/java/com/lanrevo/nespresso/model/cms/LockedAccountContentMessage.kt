/*
 * Wraps one nullable payload, so a message may carry no content at all.
 */
package com.lanrevo.nespresso.model.cms

data class LockedAccountContentMessage(
    val payload: LockedAccountContentPayload?
)
