/*
 * A nullable list of WeekDay entries alongside nullable free-form text.
 */
package com.lanrevo.nespresso.model.pois

data class OpeningHoursWeek(
    val weekDays: List<WeekDay>?,
    val text: String?
)
