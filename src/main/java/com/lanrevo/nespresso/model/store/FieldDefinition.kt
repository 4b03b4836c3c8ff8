/*
 * Immutable value holder for one field's settings; as a data class it gets equals, hashCode,
 * toString and copy, all based on its properties.
 */
package com.lanrevo.nespresso.model.store

/**
 * Eight of the thirteen properties are nullable, and a constructor call must pass all thirteen
 * because none has a default.
 */
data class FieldDefinition (
        val id :String,
        val type :String,
        val mandatory :Boolean,
        val defaultValue :String,
        val label :String?,
        val tooltip :String,
        val hint :String?,
        val maxLength :Int?,
        val minLength :Int?,
        val validationRegExp :String?,
        val editable :Boolean?,
        val validationErrorMessage :String?,
        val addressType :List<String>?

)
