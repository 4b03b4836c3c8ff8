/*
 * Extends AnalyticsProvider with suspending lookups of instance and session ids.
 */
package com.lanrevo.nespresso.core.analytics.service

interface AnalyticsService : AnalyticsProvider {

    suspend fun getApplicationInstanceId(): String?

    suspend fun getFirebaseSessionId(): Long?
}
