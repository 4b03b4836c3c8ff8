/*
 * Describes one text input in the progressive forms, covering its id, type, mandatory and editable
 * flags, display texts and optional validation, mask and capture settings.
 */
package com.lanrevo.nespresso.idp.model.auth

data class TextFieldDefinition(
    val id: String,
    val type: String,
    val mandatory: Boolean,
    val editable: Boolean,
    val defaultValue: String? = null,
    val label: String? = null,
    val tooltip: String? = null,
    val hint: String? = null,
    val maxLength: Int = 100,
    val validationRegExp: String? = null,
    val validationErrorMessage: String? = null,
    val inputMask: String? = null,
    val captureGroup: String? = null
) : ProgressiveFieldDefinition
