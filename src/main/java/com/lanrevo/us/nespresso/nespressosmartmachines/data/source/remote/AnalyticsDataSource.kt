/*
 * Declares the analytics operations: configure the backend from a list of configs, then log events
 * and screen views and set user identity, properties and default parameters.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote

import android.os.Bundle

import com.lanrevo.nespresso.core.analytics.service.AnalyticsConfig

interface AnalyticsDataSource {
    suspend fun getApplicationInstanceId(): String?

    fun init(configs: List<AnalyticsConfig>)

    fun logCustomEvent(name: String, params: Bundle? = null)

    fun logEventScreenView(screenName: String, params: Bundle? = null)

    fun setDefaultParams(bundle: Bundle)

    fun setUserId(userId: String)

    fun setUserProperty(name: String, value: String?)
}
