/*
 * Forwards each analytics call to an AnalyticsService that the injected factory builds from the
 * application context. The service exists only after init, so calls made before it are dropped and
 * the instance id reads as null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote

import android.content.Context
import android.os.Bundle

import com.lanrevo.nespresso.core.analytics.service.AnalyticsConfig
import com.lanrevo.nespresso.core.analytics.service.AnalyticsFactory
import com.lanrevo.nespresso.core.analytics.service.AnalyticsService

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

@Suppress("unused")
class AnalyticsDataSourceImpl @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val analyticsFactory: AnalyticsFactory,
) : AnalyticsDataSource {

    /**
     * Stays null until init runs, and each later init replaces it with a new service, so events go
     * to the service built from the config list passed last.
     */
    private var analyticsService: AnalyticsService? = null

    override suspend fun getApplicationInstanceId(): String? =
        analyticsService?.getApplicationInstanceId()

    /**
     * Passes the application context, which outlives any single screen, so the service can be kept
     * for the app's lifetime.
     */
    override fun init(configs: List<AnalyticsConfig>) {
        analyticsService = analyticsFactory.new(appContext, configs)
    }

    override fun logCustomEvent(name: String, params: Bundle?) {
        analyticsService?.logCustomEvent(name, params)
    }

    override fun logEventScreenView(screenName: String, params: Bundle?) {
        analyticsService?.logEventScreenView(screenName, params)
    }

    override fun setDefaultParams(bundle: Bundle) {
        analyticsService?.setDefaultParams(bundle)
    }

    override fun setUserId(userId: String) {
        analyticsService?.setUserId(userId)
    }

    override fun setUserProperty(name: String, value: String?) {
        analyticsService?.setUserProperty(name, value)
    }
}
