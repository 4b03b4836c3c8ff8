/*
 * Sends analytics to Firebase by handing every call to one Analytics instance, built here from the
 * FirebaseAnalytics with isLoggingEnabled off. After each call it writes a debug line through
 * logger. It holds no state beyond that instance.
 */
package com.lanrevo.nespresso.core.analytics.provider.firebase

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanrevo.nespresso.core.analytics.Analytics
import com.lanrevo.nespresso.core.analytics.service.AnalyticsProvider
import com.lanrevo.nespresso.coreos.log.NNLogger

/**
 * The Firebase provider of the analytics service: the Firebase calls of [Analytics], logged
 * through [logger].
 */
@Suppress("DEPRECATION")
class FirebaseAnalyticsServiceImpl(
    firebaseAnalytics: FirebaseAnalytics,
    private val logger: NNLogger,
) : AnalyticsProvider {

    /**
     * Created once per provider, so all calls share it.
     */
    private val analytics = Analytics(firebaseAnalytics, isLoggingEnabled = false)

    override fun logCustomEvent(name: String, params: Bundle?) {
        analytics.logCustomEvent(name, params)
        logger.d("[Firebase] logCustomEvent: $name")
    }

    override fun logEventScreenView(screenName: String, params: Bundle?) {
        analytics.logEventScreenView(screenName, params)
        logger.d("[Firebase] logEventScreenView: $screenName")
    }

    /**
     * The id, null included, is passed through unchanged.
     */
    override fun setUserId(userId: String?) {
        analytics.setUserId(userId)
        logger.d("[Firebase] setUserId: $userId")
    }

    override fun setDefaultParams(bundle: Bundle) {
        analytics.setDefaultParams(bundle)
        logger.d("[Firebase] setDefaultParams")
    }

    override fun setUserProperty(name: String, value: String?) {
        analytics.setUserProperty(name, value)
        logger.d("[Firebase] setUserProperty: $name $value")
    }
}
