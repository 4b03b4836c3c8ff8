/*
 * Holds one recipe step; instructions has no default, so every caller must pass it, possibly as
 * null.
 */
package com.lanrevo.nespresso.model.recipes

data class Step (
    val description: String? = null,
    val machineDisplayDescription: String? = null,
    val instructions: List<Instruction>?
    )
