/*
 * Turns backend timestamp strings, read as UTC, into a localized month-and-day label in the device
 * zone, or into a whole-day age measured against the current time; only getDaysFromNow catches
 * parse errors, and it returns -1 for them.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import timber.log.Timber

object DateUtils {
    fun formatLastConnectedDateOnly(lastUpdateDate: String, includeYear: Boolean = false): String {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZoneOffset.UTC)
        // The text has no zone, so it is pinned to UTC and then shifted to the device zone, and
        // the year check below uses this shifted year. Text that does not match the pattern throws
        // here, uncaught.
        val dt = LocalDateTime.parse(lastUpdateDate, formatter)
            .atZone(ZoneOffset.UTC)
            .withZoneSameInstant(ZoneId.systemDefault())
        val currentYear = ZonedDateTime.now(ZoneId.systemDefault()).year
        val lastUpdateYear = dt.year
        // The year is shown when asked for, or when the timestamp's local year differs from the
        // current one.
        val formatPattern = if (includeYear || currentYear != lastUpdateYear) {
            "MMMM d yyyy"
        } else {
            "MMMM d"
        }
        val dtFormatter = DateTimeFormatter.ofPattern(formatPattern, Locale.getDefault())
        return dt.format(dtFormatter)
    }

    fun getDaysFromNow(lastUpdateTimestamp: String?): Long {
        if (!lastUpdateTimestamp.isNullOrEmpty()) {
            try {
                // Try parsing with different formatters based on the input format
                val formatter = if (lastUpdateTimestamp.contains("T")) {
                    // ISO format: yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
                    DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
                } else {
                    // Space format: yyyy-MM-dd HH:mm:ss.SSS
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZoneOffset.UTC)
                }
                
                val lastUpdate = LocalDateTime.parse(lastUpdateTimestamp, formatter)
                val nowUTC = LocalDateTime.now(ZoneOffset.UTC)
                
                // Counts whole 24-hour days, truncated, so 2 days 23 hours ago gives 2, and a
                // future timestamp gives a negative count. Null, empty and unparsable input all
                // return -1.
                return ChronoUnit.DAYS.between(
                    lastUpdate.atZone(ZoneOffset.UTC), 
                    nowUTC.atZone(ZoneOffset.UTC)
                )
            } catch (e: Exception) {
                Timber.e(e, "Error parsing last connection date")
                return -1L
            }
        }
        return -1L
    }

}
