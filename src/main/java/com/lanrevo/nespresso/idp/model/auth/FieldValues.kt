/*
 * Groups a list of FieldValue entries under a single id.
 */
package com.lanrevo.nespresso.idp.model.auth

data class FieldValues(
    val id: String,
    val values: List<FieldValue>
)
