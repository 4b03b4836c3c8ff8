/*
 * Immutable record whose id, label and type are required, while usages and regions may be null.
 */
package com.lanrevo.nespresso.model.store

data class Value(
    val id: String,
    val label: String,
    val type: String,
    val usages: List<String>?,
    val regions: Regions?
)
