/*
 * Holds a point's postal address as separate parts, each of which may be null.
 */
package com.lanrevo.nespresso.model.pois

data class PoiAddress(
    val addressLine1: String?,
    val addressLine2: String?,
    val zipCode: String?,
    val city: String?,
    val region: String?,
    val country: String?
)
