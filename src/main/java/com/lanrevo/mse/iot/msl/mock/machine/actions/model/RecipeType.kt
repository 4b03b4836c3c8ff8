/*
 * Recipe kinds whose strings BrewingOptions matches exactly against a requested recipe name.
 */
package com.lanrevo.mse.iot.msl.mock.machine.actions.model

enum class RecipeType(val recipe: String) {
    LUNGO("lungo"),
    RISTRETTO("ristretto"),
    CUSTOM("custom")
}
