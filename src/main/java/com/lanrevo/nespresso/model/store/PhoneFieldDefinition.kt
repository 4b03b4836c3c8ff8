/*
 * Describes a phone input field's rules; every property is nullable, so callers must handle absent
 * values.
 */
package com.lanrevo.nespresso.model.store

data class PhoneFieldDefinition (
    val id: String?,
    val type: String?,
    val mandatory: Boolean?,
    val label: String?,
    val tooltip: String?,
    val hint: String?,
    val maxLength: Int?,
    val minLength: Int?,
    val validationRegExp: String?,
    val validationErrorMessage: String?
)
