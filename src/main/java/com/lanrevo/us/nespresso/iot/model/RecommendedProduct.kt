/*
 * Describes a product suggested for a recipe by its id and recipe description, both optional.
 */
package com.lanrevo.us.nespresso.iot.model

data class RecommendedProduct(
    val productId: String? = null,
    val productRecipeDescription: String? = null
)
