package com.lanrevo.us.nespresso.iot.model

/**
 * A recipe as sent to a machine, field for field the app's Recipe. The id is the recipe's UUID
 * text; steps hold the instructions a Barista turns into phases.
 */
data class IoTRecipe(
    val name: String,
    val description: String? = null,
    val machineDisplayName: String? = null,
    val numberOfPortions: Int? = null,
    val preparationTimeSeconds: Int? = null,
    val temperature: RecipeTemperature? = null,
    val recommendedProducts: List<RecommendedProduct>? = null,
    val materialDescriptions: List<String>? = null,
    val ingredientDescriptions: List<String>? = null,
    val steps: List<Step>? = null,
    val tags: List<String>? = null,
    val media: RecipeMedia? = null,
    val id: String? = null,
    val metadata: Metadata? = null
)
