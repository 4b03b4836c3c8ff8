/*
 * Each method returns a map with a single key whose value is a list of entry maps. Every entry is
 * stamped with the current time in whole seconds.
 */
package com.lanrevo.mse.iot.msl.mock.telemetry

import com.lanrevo.mse.iot.msl.mock.machine.actions.model.BrewingOptions
import com.lanrevo.mse.iot.msl.mock.machine.actions.model.SimulatedOptions
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * Makes the telemetry a simulated machine reports: warnings ("CNS", each with an id and time),
 * brewing logs ("BL") and simulated events ("EV").
 */
class TelemetryDataGenerator {

    /** With a chance of [errorLogsRate] percent, one warning; the "CNS" list is empty otherwise. */
    fun getErrorRateLogs(errorLogsRate: Int): Map<String, Any> {
        // The rate is clamped, so 0 or less never warns and 100 or more always does; e.g. with 30,
        // a warning comes when the draw from 0..99 is below 30, about 30 calls in 100.
        val warnings = if (Random.nextInt(0, 100) < errorLogsRate.coerceIn(0, 100)) {
            // The warning id is random from 1 to 99.
            listOf(mapOf<String, Any>("ID" to Random.nextInt(1, 100), "TS" to now()))
        } else {
            emptyList()
        }
        return mapOf("CNS" to warnings)
    }

    /** [count] brewing log entries of the given recipe, volume, temperature and customer. */
    fun generateLogs(brewingOptions: BrewingOptions, count: Int): Map<String, Any> {
        // A count of 0 or less gives an empty list, because 1..count is then empty.
        val logs = (1..count).map {
            mapOf<String, Any>(
                "RCP" to brewingOptions.recipe.recipe,
                "VOL" to brewingOptions.volume,
                "TMP" to brewingOptions.temperature,
                "CUS" to brewingOptions.customer,
                "TS" to now(),
            )
        }
        return mapOf("BL" to logs)
    }

    fun generateTelemetry(simulatedOptions: SimulatedOptions): Map<String, Any> =
        mapOf(
            "EV" to listOf(
                mapOf<String, Any>(
                    "ID" to simulatedOptions.telemetryEventId.event,
                    "VAL" to simulatedOptions.telemetryValue,
                    "TS" to now(),
                )
            )
        )

    /**
     * Seconds since the epoch, truncated.
     */
    private fun now() = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
}
