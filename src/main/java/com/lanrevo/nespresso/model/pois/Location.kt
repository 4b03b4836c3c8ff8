/*
 * Latitude and longitude coordinates, either of which may be null.
 */
package com.lanrevo.nespresso.model.pois

data class Location(
    val latitude: Double?,
    val longitude: Double?
)
