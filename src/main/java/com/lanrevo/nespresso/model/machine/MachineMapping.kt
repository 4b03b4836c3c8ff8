/*
 * Links machineCode, capsuleCode, purpose and market, which are all required, while recipeCode may
 * be null.
 */
package com.lanrevo.nespresso.model.machine

data class MachineMapping(
    val machineCode: String,
    val capsuleCode: String,
    val recipeCode: String?,
    val purpose: String,
    val market: String
)
