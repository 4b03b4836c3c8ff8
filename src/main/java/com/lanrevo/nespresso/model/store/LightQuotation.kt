/*
 * Immutable holder of one non-null list of mode strings, possibly empty.
 */
package com.lanrevo.nespresso.model.store

data class LightQuotation(
    val enabledForModes: List<String>
)
