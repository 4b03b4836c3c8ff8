package com.lanrevo.us.nespresso.iot.model

/**
 * One instruction of a step. Speed, acceleration, temperature (text) and duration make a Barista
 * phase when all four are present.
 */
data class Instruction(
    val requires: List<String>?,
    val temperature: String?,
    val speed: Int?,
    val acceleration: Int?,
    val duration: Int?,
    val instructionType: String?,
    val cupSize: String?,
    val ingredients: List<Ingredient>?
)
