/*
 * A point of interest record in which only id is non-null.
 */
package com.lanrevo.nespresso.model.pois

/**
 * Coordinates sit here as bare doubles, and distanceUnit is a String, not DistanceUnit.
 */
data class Poi(
    val id: String,
    val type: String?,
    val name: String?,
    val description: String?,
    val distance: Double?,
    val distanceUnit: String?,
    val addresses: List<PoiAddress>?,
    val longitude: Double?,
    val latitude: Double?,
    val phone: String?,
    val supportedServices: List<String>?,
    val openingHoursWeeks: List<OpeningHoursWeek>?,
    val mostSpecificGroup: String?,
    val logoUrl: String?

    )
