/*
 * Holds two nullable lists, recommendations and free samples, that share one element type.
 */
package com.lanrevo.nespresso.model.promotions

data class RecommendedProductsResponse(
    val recommendations: List<RecommendedProductResponse>?,
    val freeSamples: List<RecommendedProductResponse>?
)
