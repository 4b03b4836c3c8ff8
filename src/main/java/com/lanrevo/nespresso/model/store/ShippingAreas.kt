/*
 * Links one country string to its list of ZipCodeIntervals entries.
 */
package com.lanrevo.nespresso.model.store

data class ShippingAreas(
    val country: String,
    val zipCodeIntervals: List<ZipCodeIntervals>
)
