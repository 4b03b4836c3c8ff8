/*
 * Takes a list of segment strings that, unlike the response lists, cannot be null.
 */
package com.lanrevo.nespresso.model.promotions

data class RecommendedProductsRequest(
    val segments: List<String>
)
