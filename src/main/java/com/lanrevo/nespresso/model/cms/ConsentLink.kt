/*
 * Labelled link inside a consent, giving its href and how to open it.
 */
package com.lanrevo.nespresso.model.cms

data class ConsentLink (
    val label: String,
    val target: ConsentLinkTarget,
    val href: String
)
