/*
 * Pairs an optional label with an optional alternative-action section; either may be null.
 */
package com.lanrevo.nespresso.model.cms

data class Reason(
    val label: String?,
    val alternativeActionSection: AlternativeActionSection?
)
