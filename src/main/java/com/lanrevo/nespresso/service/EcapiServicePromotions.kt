/*
 * Declares two suspending promotion calls. Each sends a request object and returns its matching
 * response type wrapped in a Result.
 */
package com.lanrevo.nespresso.service

import com.lanrevo.nespresso.model.promotions.EvaluatedSegmentsRequest
import com.lanrevo.nespresso.model.promotions.EvaluatedSegmentsResponse
import com.lanrevo.nespresso.model.promotions.RecommendedProductsRequest
import com.lanrevo.nespresso.model.promotions.RecommendedProductsResponse

interface EcapiServicePromotions {
    suspend fun evaluatedSegments(data: EvaluatedSegmentsRequest): Result<EvaluatedSegmentsResponse>

    suspend fun getRecommendedProducts(data: RecommendedProductsRequest): Result<RecommendedProductsResponse>
}
