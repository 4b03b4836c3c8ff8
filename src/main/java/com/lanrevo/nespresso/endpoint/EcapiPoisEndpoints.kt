/*
 * Describes three point-of-interest lookups as endpoint values and turns each into the parts of an
 * HTTP request. Each case holds its own parameters. The overridden path, query, headers, body and
 * method functions switch on the case. Because the class is sealed, every `when` must cover all
 * cases, so adding a case forces each function to handle it.
 */
package com.lanrevo.nespresso.endpoint

import com.lanrevo.nespresso.Endpoint
import com.lanrevo.nespresso.HTTPRequestMethod
import com.lanrevo.nespresso.model.pois.DistanceUnit
import com.lanrevo.nespresso.model.pois.PoiSupportedService
import com.lanrevo.nespresso.model.pois.PoiType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

sealed class EcapiPoisEndpoints: Endpoint {

    data class GetPoiById(val country: String,
                          val language: String,
                          val poiType: PoiType,
                          val poiId: String) : EcapiPoisEndpoints()

    /**
     * The only case that sends `poiType` as a query parameter ("types") rather than in the path,
     * and the only one carrying `pupGroupId`.
     */
    data class GetPoisByAddress(val country: String,
                                val language: String,
                                val poiType: PoiType,
                                val rangeInMeters: Int,
                                val distanceUnit: DistanceUnit,
                                val maxResults: Int,
                                val address: String,
                                val supportedService: PoiSupportedService?,
                                val pupGroupId: String) : EcapiPoisEndpoints()

    data class GetPoisByCoordinates(val country: String,
                                    val language: String,
                                    val poiType: PoiType,
                                    val rangeInMeters: Int,
                                    val distanceUnit: DistanceUnit,
                                    val maxResults: Int,
                                    val longitude: Double,
                                    val latitude: Double,
                                    val supportedService: PoiSupportedService?) : EcapiPoisEndpoints()

    /**
     * Country always follows "ecapi/pois/v2/". The address lookup ends with the fixed segment
     * "byAddress". The coordinate lookup ends with the type's value. The id lookup appends the
     * type's value and then `poiId`.
     */
    override fun path(): String {
        return when (this) {
            is GetPoisByAddress -> "ecapi/pois/v2/$country/byAddress"
            is GetPoisByCoordinates -> "ecapi/pois/v2/$country/${this.poiType.value}"
            is GetPoiById -> "ecapi/pois/v2/$country/${this.poiType.value}/$poiId"
        }
    }

    override fun query(): Map<String, String> {
        return when (this) {
            is GetPoisByCoordinates -> {
                buildMap {
                    // Numbers use Kotlin's default string form, so a longitude of 6.5 becomes
                    // "6.5" and 7.0 becomes "7.0".
                    put("longitude", "$longitude")
                    put("latitude", "$latitude")
                    put("rangeInMeters", "$rangeInMeters")
                    put("distanceUnit", distanceUnit.value)
                    put("language", language)
                    put("maxResults", "$maxResults")
                    // A null service leaves the key out entirely. When present, it is sent as the
                    // enum constant's `name`, whereas `distanceUnit` and `poiType` use their
                    // `value` property.
                    supportedService?.let { poiSupportedService ->
                        put("supportedService", poiSupportedService.name)
                    }
                }
            }
            is GetPoisByAddress -> {
                buildMap {
                    put("address", address)
                    put("rangeInMeters", "$rangeInMeters")
                    put("distanceUnit", distanceUnit.value)
                    put("language", language)
                    put("maxResults", "$maxResults")
                    put("types", poiType.value)
                    put("pupGroupId", pupGroupId)
                    supportedService?.let { poiSupportedService ->
                        put("supportedService", poiSupportedService.name)
                    }
                }
            }
            is GetPoiById -> {
                // Only language is sent here, because country, type and id are already in the
                // path.
                mapOf("language" to language)
            }
        }
    }

    override fun headers(): Map<String, String> {
        // Every case sends the same header, and each call returns a new mutable map.
        return hashMapOf("Content-Type" to "application/json;charset=utf-8")
    }

    /**
     * Every case gets an empty body tagged as JSON, even though all requests are GET.
     */
    override fun body(): RequestBody {
        return when (this) {
            is GetPoiById -> "".toRequestBody("application/json".toMediaTypeOrNull())
            is GetPoisByAddress -> "".toRequestBody("application/json".toMediaTypeOrNull())
            is GetPoisByCoordinates -> "".toRequestBody("application/json".toMediaTypeOrNull())
        }
    }

    /**
     * All three lookups are reads and use GET.
     */
    override fun method(): HTTPRequestMethod {
        return when (this) {
            is GetPoiById -> HTTPRequestMethod.GET
            is GetPoisByAddress -> HTTPRequestMethod.GET
            is GetPoisByCoordinates -> HTTPRequestMethod.GET
        }
    }
}
