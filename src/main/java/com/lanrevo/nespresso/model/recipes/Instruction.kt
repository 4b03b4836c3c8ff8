/*
 * All fields are nullable with no defaults, so callers must pass every argument, even if null.
 */
package com.lanrevo.nespresso.model.recipes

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
