/*
 * Pairs a product id with recipe-specific text; either may be null.
 */
package com.lanrevo.nespresso.model.recipes

data class RecommendedProduct(
    val productId: String? = null,
    val productRecipeDescription: String? = null
    )
