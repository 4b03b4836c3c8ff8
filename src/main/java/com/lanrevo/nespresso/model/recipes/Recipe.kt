/*
 * Describes one recipe as an immutable value; only name must be given, and every other property is
 * null when omitted.
 */
package com.lanrevo.nespresso.model.recipes

/**
 * As a data class, equals, hashCode and copy cover all fourteen properties, including id and
 * metadata.
 */
data class Recipe(
    val name : String,
    val description: String? = null,
    val machineDisplayName: String? = null,
    val numberOfPortions: Int ?= null,
    val preparationTimeSeconds: Int ?= null,
    val temperature: RecipeTemperature ?= null,
    val recommendedProducts: List<RecommendedProduct> ?= null,
    val materialDescriptions: List<String> ?= null,
    val ingredientDescriptions: List<String> ?= null,
    val steps: List<Step> ?= null,
    val tags: List<String> ?= null,
    val media: RecipeMedia ?= null,
    val id: String? = null,
    val metadata: Metadata? = null
    )
