/*
 * Shared delays, a recipe storage limit, status strings and placeholder values.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

object Constants {
    const val LOADING_DELAY_MILLIS: Long = 2000
    const val MAX_RECIPES_STORED = 13
    const val FAILED_TO_LOAD_RECIPES = "Failed to load recipes"
    /**
     * In milliseconds, like LOADING_DELAY_MILLIS: three seconds.
     */
    const val LANGUAGE_BANNER_DELAY_MS = 3000L
    const val STATUS_OK = "OK"
    const val STATUS_ERROR = "ERROR"
    const val NULL_COFFEE_FAMILY_ID = 255
    const val DEFAULT_IOT_IP_VALUE = "255.255.255.255"
    const val ALL_ZERO_IOT_IP_VALUE = "0.0.0.0"
}
