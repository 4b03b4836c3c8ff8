/*
 * Nullable hour and minute at which an opening period starts.
 */
package com.lanrevo.nespresso.model.pois

data class OpeningTime(
    val hour: Int?,
    val minute: Int?
)
