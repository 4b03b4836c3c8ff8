/*
 * Pairs a default value string with a Region list; the default is not checked against the list.
 */
package com.lanrevo.nespresso.model.store

data class Regions(
    val defaultValue: String,
    val values: List<Region>
)
