/*
 * Describes the single GET call for stock availability of a country's b2c catalogue, where the
 * availability type chooses what is returned through a query parameter.
 */
package com.lanrevo.nespresso.endpoint

import com.lanrevo.nespresso.Endpoint
import com.lanrevo.nespresso.HTTPRequestMethod
import com.lanrevo.nespresso.model.stock.StockAvailabilityType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal sealed class EcapiStocksEndpoints : Endpoint {
    data class GetStocks(val country: String, val availabilityType: StockAvailabilityType) : EcapiStocksEndpoints()

    override fun path(): String {
        return when (this) {
            is GetStocks -> "ecapi/stocks/v1/$country/b2c"
        }
    }

    override fun method(): HTTPRequestMethod {
        return when (this) {
            is GetStocks -> HTTPRequestMethod.GET
        }
    }

    override fun headers(): Map<String, String> = hashMapOf(

            "Content-Type" to "application/json;charset=utf-8"
    )

    override fun query(): Map<String, String> {
        return when (this) {
            is GetStocks -> mapOf("availability" to availabilityType.value)
        }
    }

    /**
     * A zero-length body typed application/json is built here on each call, instead of using the
     * shared emptyRequestBody.
     */
    override fun body(): RequestBody {
        return when (this) {
            is GetStocks -> "".toRequestBody("application/json".toMediaTypeOrNull())
        }
    }
}
