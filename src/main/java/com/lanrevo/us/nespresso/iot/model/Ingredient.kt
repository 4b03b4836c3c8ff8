/*
 * Holds one ingredient of an instruction: its id and its volume in millilitres, both optional.
 */
package com.lanrevo.us.nespresso.iot.model

data class Ingredient(
    val ingredientId: String? = null,
    val volumeInMl: Int? = null
)
