package com.lanrevo.nespresso.core.analytics.service

import android.os.Bundle

/**
 * Common interface implemented by each analytics provider
 */
interface AnalyticsProvider {

    /**
     * Logs a custom event with optional params
     */
    fun logCustomEvent(name: String, params: Bundle? = null)

    /* Logs a screen view */
    fun logEventScreenView(screenName: String, params: Bundle? = null)

    /**
     * Null is passed through to each provider unchanged.
     */
    fun setUserId(userId: String?)


    fun setDefaultParams(bundle: Bundle)


    /**
     * Null is passed through unchanged; each provider decides what a null value means.
     */
    fun setUserProperty(name: String, value: String?)
}
