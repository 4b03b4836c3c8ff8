/*
 * Holds one field's id, type, allowed values and default value.
 */
package com.lanrevo.nespresso.model.store

data class CardTypeFieldValue(
    val defaultValue:String,
    val values:List<CardFieldValue>,
    val id: String,
    val type:String
)
