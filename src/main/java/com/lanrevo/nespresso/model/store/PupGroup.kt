/*
 * Holds an optional id and an optional phone field definition; either may be null.
 */
package com.lanrevo.nespresso.model.store

data class PupGroup(
    val id: String?,
    val phoneField: PhoneFieldDefinition?
)
