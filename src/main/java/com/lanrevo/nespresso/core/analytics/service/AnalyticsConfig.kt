/*
 * Selects which analytics backends to build; only Segment carries data, its write key.
 */
package com.lanrevo.nespresso.core.analytics.service

sealed interface AnalyticsConfig {

    object Firebase : AnalyticsConfig

    object Adobe : AnalyticsConfig

    /**
     * @param writeKey Segment write key
     */
    data class Segment(val writeKey: String) : AnalyticsConfig
}
