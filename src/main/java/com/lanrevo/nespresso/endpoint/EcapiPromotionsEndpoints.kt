/*
 * Describes the two POST calls to the promotions API as a sealed class, where each subclass
 * carries the country, channel and request model for one call. Every member answers one part of
 * the HTTP request (path, method, headers, query, body) through a when over the subclass, so the
 * values for one call always come from the same instance.
 */
package com.lanrevo.nespresso.endpoint

import com.lanrevo.nespresso.Endpoint
import com.lanrevo.nespresso.HTTPRequestMethod
import com.lanrevo.nespresso.model.promotions.EvaluatedSegmentsRequest
import com.lanrevo.nespresso.model.promotions.RecommendedProductsRequest
import com.lanrevo.nespresso.util.EcapiChannel
import com.lanrevo.nespresso.util.FrontEnd
import com.lanrevo.nespresso.util.toRequestBody
import okhttp3.RequestBody

/**
 * Being sealed keeps each when exhaustive without an else, so a new subclass fails to compile
 * until every member handles it.
 */
internal sealed class EcapiPromotionsEndpoints : Endpoint {
    data class EvaluatedSegments(val country: String, val channel: EcapiChannel, val frontEnd: FrontEnd, val data: EvaluatedSegmentsRequest) : EcapiPromotionsEndpoints()
    data class RecommendedProducts(val country: String, val channel: EcapiChannel, val data: RecommendedProductsRequest) : EcapiPromotionsEndpoints()

    /**
     * Paths are relative and built by string templates; country "fr" with a channel whose string
     * form is "b2c" gives "ecapi/promotions/v1/fr/b2c/evaluated-segments".
     */
    override fun path(): String {
        return when (this) {
            is EvaluatedSegments -> "ecapi/promotions/v1/$country/$channel/evaluated-segments"
            is RecommendedProducts -> "ecapi/promotions/v1/$country/$channel/config/recommended-products"
        }
    }

    override fun method(): HTTPRequestMethod {
        return when (this) {
            is EvaluatedSegments -> HTTPRequestMethod.POST
            is RecommendedProducts -> HTTPRequestMethod.POST
        }
    }

    /**
     * Both calls send the same JSON content type, in a new map on each call.
     */
    override fun headers(): Map<String, String> = hashMapOf(

            "Content-Type" to "application/json;charset=utf-8"
    )

    override fun query(): Map<String, String> {
        return when (this) {
            is EvaluatedSegments -> {
                val query = hashMapOf<String, String>()
                // Only EvaluatedSegments sends a frontend parameter, taken from frontEnd.value;
                // RecommendedProducts sends no query.
                query["frontend"] = frontEnd.value
                query
            }
            is RecommendedProducts -> hashMapOf()
        }

    }

    /**
     * The request model is serialized by the toRequestBody extension from util.
     */
    override fun body(): RequestBody {
        return when (this) {
            is EvaluatedSegments -> data.toRequestBody()
            is RecommendedProducts -> data.toRequestBody()
        }
    }
}
