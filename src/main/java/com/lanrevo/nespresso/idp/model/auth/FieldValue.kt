/*
 * Holds one option entry with its id, type and display label.
 */
package com.lanrevo.nespresso.idp.model.auth

data class FieldValue(
    val id: String,
    val type: String,
    val label: String
)
