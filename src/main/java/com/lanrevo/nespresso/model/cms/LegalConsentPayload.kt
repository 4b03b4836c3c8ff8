/*
 * Both fields are non-null: a ConsentFlows value and a list of Lightbox entries.
 */
package com.lanrevo.nespresso.model.cms

data class LegalConsentPayload(
    val flows: ConsentFlows,
    val lightboxes: List<Lightbox>
)
