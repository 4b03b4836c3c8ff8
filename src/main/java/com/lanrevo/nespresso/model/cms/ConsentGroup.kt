/*
 * Titled group of consents with an error message and one display type.
 */
package com.lanrevo.nespresso.model.cms

data class ConsentGroup (
    val id: String,
    val title: String,
    val label: String,
    val errorMessage: String,
    val type: ConsentDisplayType,
    val consents: List<Consent>
)
