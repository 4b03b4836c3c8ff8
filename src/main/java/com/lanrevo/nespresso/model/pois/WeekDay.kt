/*
 * Gives one day's name as free text with its opening hours, both nullable.
 */
package com.lanrevo.nespresso.model.pois

data class WeekDay(
    val day: String?,
    val openingHours: List<OpeningHour>?
)
