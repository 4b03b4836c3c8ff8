/*
 * Immutable pair of min and max bounds, both kept as strings rather than numbers.
 */
package com.lanrevo.nespresso.model.store

data class ZipCodeIntervals(
    val min: String,
    val max: String
)
