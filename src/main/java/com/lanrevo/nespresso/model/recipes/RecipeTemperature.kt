/*
 * Restricts a recipe's temperature to exactly two values, hot or cold.
 */
package com.lanrevo.nespresso.model.recipes

enum class RecipeTemperature {
    HOT, COLD
}
