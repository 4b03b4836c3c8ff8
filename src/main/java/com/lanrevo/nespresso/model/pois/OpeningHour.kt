/*
 * Pairs a start time with an end time, and either may be absent.
 */
package com.lanrevo.nespresso.model.pois

data class OpeningHour(
    val openingTime: OpeningTime?,
    val closingTime: ClosingTime?
)
