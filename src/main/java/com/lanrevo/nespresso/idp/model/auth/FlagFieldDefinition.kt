/*
 * Describes one flag field by id and type, whether it is mandatory or preselected, plus optional
 * default, label, tooltip and hint texts.
 */
package com.lanrevo.nespresso.idp.model.auth

data class FlagFieldDefinition(
    val id: String,
    val type: String,
    val mandatory: Boolean,
    val preselected: Boolean,
    val defaultValue: String? = null,
    val label: String? = null,
    val tooltip: String? = null,
    val hint: String? = null
): ProgressiveFieldDefinition
