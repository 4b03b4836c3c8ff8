/*
 * Acts as a composite that forwards every AnalyticsProvider call, in list order, to each wrapped
 * provider. It hands the two id lookups to the injected suspending functions. No call catches
 * exceptions, so a provider that throws stops the remaining providers from receiving that call.
 */
package com.lanrevo.nespresso.core.analytics.service

import android.os.Bundle

class AnalyticsServiceImpl(
    private val services: List<AnalyticsProvider>,
    private val applicationIdProvider: suspend () -> String?,
    private val firebaseSessionIdProvider: suspend () -> Long?
) : AnalyticsService {

    override suspend fun getApplicationInstanceId(): String? {
        return applicationIdProvider.invoke()
    }

    override suspend fun getFirebaseSessionId(): Long? {
        return firebaseSessionIdProvider.invoke()
    }

    /**
     * Every provider receives the same params reference in turn, and null is forwarded unchanged.
     */
    override fun logCustomEvent(name: String, params: Bundle?) {
        services.forEach { it.logCustomEvent(name, params) }
    }

    override fun logEventScreenView(screenName: String, params: Bundle?) {
        services.forEach { it.logEventScreenView(screenName, params) }
    }

    override fun setUserId(userId: String?) {
        services.forEach { it.setUserId(userId) }
    }

    override fun setDefaultParams(bundle: Bundle) {
        services.forEach { it.setDefaultParams(bundle) }
    }

    override fun setUserProperty(name: String, value: String?) {
        services.forEach { it.setUserProperty(name, value) }
    }
}
