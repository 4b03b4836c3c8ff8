package com.lanrevo.nespresso.model.store

/**
 * One region of an address value's region list (e.g. a state of a country).
 */
data class Region(
    val id: String,
    val label: String,
)
