/*
 * Wraps a required, non-null LegalConsentPayload as the response's only field.
 */
package com.lanrevo.nespresso.model.cms

data class LegalConsentResponse(
    val payload: LegalConsentPayload
)
