/*
 * Immutable value holding an id, a type and an optional machineId.
 */
package com.lanrevo.nespresso.model.machine

data class Module(
    val id: String,
    val type: String,
    val machineId: String?
)
