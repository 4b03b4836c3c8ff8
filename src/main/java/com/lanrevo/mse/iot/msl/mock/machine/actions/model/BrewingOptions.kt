/*
 * Holds the settings of a brewing request, built from explicit values or from a parameter map.
 * Unknown recipe names map to CUSTOM.
 */
package com.lanrevo.mse.iot.msl.mock.machine.actions.model

class BrewingOptions(
    var volume: Int = 3,
    recipe: String = "custom",
    var temperature: Int = 80,
    customer: String = "anonymous"
) {

    var recipe: RecipeType
    var customer: String

    /**
     * Missing keys fall back to the primary constructor's defaults. A value of another type makes
     * the cast throw.
     */
    constructor(params: Map<String, *>) : this(
        volume = params["Volume"] as Int? ?: 3,
        recipe = params["Recipe"] as String? ?: "custom",
        temperature = params["Temperature"] as Int? ?: 80,
        customer = params["Customer"] as String? ?: "anonymous"
    )

    init {
        // Here recipe refers to the constructor string, not the property. Matching is exact, so
        // "Lungo" parses to CUSTOM.
        this.recipe = parseRecipe(recipe)
        this.customer = customer
        normalizeCustomer()
    }

    private fun normalizeCustomer() {
        // Only an empty string becomes "anonymous"; a string of spaces is kept as it is.
        customer = customer.ifEmpty { "anonymous" }
    }

    private fun parseRecipe(recipe: String): RecipeType =
        when(recipe) {
            RecipeType.LUNGO.recipe -> RecipeType.LUNGO
            RecipeType.RISTRETTO.recipe -> RecipeType.RISTRETTO
            else -> RecipeType.CUSTOM
        }

    companion object
}
