/*
 * Carries one nullable id for a single recommended product entry.
 */
package com.lanrevo.nespresso.model.promotions

data class RecommendedProductResponse(
    val id: String?
)
