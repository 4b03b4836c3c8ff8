/*
 * Immutable data class with ten properties, compared and copied by value.
 */
package com.lanrevo.nespresso.model.store

/**
 * Only inputMask and captureGroup accept null; every other argument, including validationRegExp,
 * must be given a value.
 */
data class FieldDefinitions (
        val type :String,
        val id :String,
        val mandatory :Boolean,
        val label :String,
        val tooltip :String,
        val validationRegExp :String,
        val validationErrorMessage :String,
        val inputMask :String?,
        val captureGroup :String?,
        val fieldType :String
)
