/*
 * States whether an IoTRecipe is served hot or cold.
 */
package com.lanrevo.us.nespresso.iot.model

enum class RecipeTemperature {
    HOT, COLD
}
