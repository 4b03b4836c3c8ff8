/*
 * Nullable hour and minute at which an opening period ends.
 */
package com.lanrevo.nespresso.model.pois

data class ClosingTime(
    val hour: Int?,
    val minute: Int?
)
