/*
 * Immutable pair of non-null strings: a frontend value and a mode.
 */
package com.lanrevo.nespresso.model.store

data class HopModes(
    val frontend: String,
    val mode: String
)
