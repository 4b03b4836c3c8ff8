/*
 * Holds one consent entry: its label, checkbox flags, optional codes and links.
 */
package com.lanrevo.nespresso.model.cms

data class Consent (
    val codes: List<String>?,
    val label: String,
    val hasCheckBox: Boolean,
    val isRequired: Boolean,
    val isPreSelected: Boolean,
    val links: List<ConsentLink>?
)
