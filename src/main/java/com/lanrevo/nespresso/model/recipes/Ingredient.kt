/*
 * Both fields default to null, so Ingredient() builds an empty instance.
 */
package com.lanrevo.nespresso.model.recipes

data class Ingredient(
    val ingredientId: String? = null,
    val volumeInMl: Int? = null
)
