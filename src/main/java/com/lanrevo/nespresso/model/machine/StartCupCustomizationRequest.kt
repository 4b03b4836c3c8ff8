/*
 * Bundles coffee family, total volume and temperature delta, all as required strings.
 */
package com.lanrevo.nespresso.model.machine

data class StartCupCustomizationRequest(
    val coffeeFamily: String,
    val totalVolume: String,
    val deltaTemperature: String
)
