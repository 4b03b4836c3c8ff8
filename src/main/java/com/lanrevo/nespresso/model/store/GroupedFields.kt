/*
 * Immutable labelled group of field definitions, with selected values as strings.
 */
package com.lanrevo.nespresso.model.store

data class GroupedFields(
    val id: String,
    val label: String,
    val fieldDefinitions: List<FieldDefinitions>,
    val selected: List<String>,
    val inputStrategy: String
)
