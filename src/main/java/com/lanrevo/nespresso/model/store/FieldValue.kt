/*
 * Small immutable value with three properties.
 */
package com.lanrevo.nespresso.model.store

/**
 * Only label may be null; type and id are required.
 */
data class FieldValue (
        val type :String,
        val id :String,
        val label :String?)
