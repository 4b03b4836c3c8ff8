/*
 * Wraps an optional Location that holds a latitude and longitude pair.
 */
package com.lanrevo.nespresso.model.pois

data class Geometry(
    val location: Location?
)
