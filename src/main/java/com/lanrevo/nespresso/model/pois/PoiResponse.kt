/*
 * Bundles a formatted address, a Geometry and a nullable list of Poi entries.
 */
package com.lanrevo.nespresso.model.pois

data class PoiResponse(
    val formattedAddress: String?,
    val geometry: Geometry?,
    val poiList: List<Poi>?
)
