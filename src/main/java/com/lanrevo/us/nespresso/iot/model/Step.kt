package com.lanrevo.us.nespresso.iot.model

/**
 * One step of an IoTRecipe; instructions has no default.
 */
data class Step(
    val description: String? = null,
    val machineDisplayDescription: String? = null,
    val instructions: List<Instruction>?
)
