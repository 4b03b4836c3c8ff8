/*
 * Declares suspending point-of-interest lookups by address, by coordinates or by id, each wrapped
 * in a Result.
 */
package com.lanrevo.nespresso.service

import com.lanrevo.nespresso.model.pois.DistanceUnit
import com.lanrevo.nespresso.model.pois.Poi
import com.lanrevo.nespresso.model.pois.PoiResponse
import com.lanrevo.nespresso.model.pois.PoiSupportedService
import com.lanrevo.nespresso.model.pois.PoiType

interface EcapiServicePois {
    suspend fun getPoisByAddress(
        poiType: PoiType,
        rangeInMeters: Int,
        distanceUnit: DistanceUnit,
        maxResults: Int,
        address: String,
        supportedService: PoiSupportedService?,
        pupGroupId: String
    ): Result<PoiResponse>

    /**
     * Unlike getPoisByAddress, this returns a plain List<Poi> instead of PoiResponse and takes no
     * pupGroupId. Longitude comes before latitude, so check argument order.
     */
    suspend fun getPoisByCoordinates(
        poiType: PoiType,
        rangeInMeters: Int,
        distanceUnit: DistanceUnit,
        maxResults: Int,
        longitude: Double,
        latitude: Double,
        supportedService: PoiSupportedService?,
    ): Result<List<Poi>>

    suspend fun getPoiById(poiType: PoiType, poiId: String): Result<Poi>
}
