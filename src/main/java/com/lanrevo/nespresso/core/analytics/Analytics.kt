package com.lanrevo.nespresso.core.analytics

import android.os.Bundle
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanrevo.nespresso.core.util.asString
import com.lanrevo.nespresso.coreos.log.NNLogger
import com.lanrevo.nespresso.coreos.log.NNLoggerImpl

/**
 * @param firebaseAnalytics The Firebase Analytics instance events are sent to.
 * @param isLoggingEnabled A logging flag to manually control whether the logger should log or not.
 * @param logTag A log tag to manually customize the logger's tag, default tag is '[Analytics]'
 */
@Deprecated("Use the AnalyticsService instead.")
class Analytics(
    private val firebaseAnalytics: FirebaseAnalytics,
    isLoggingEnabled: Boolean = true,
    logTag: String = "[Analytics]",
) {
    /**
     * Built once per instance, so changes to logging flags after construction have no effect.
     */
    private val logger: NNLogger = NNLoggerImpl(logTag, isLoggingEnabled)

    fun logCustomEvent(
        name: String,
        params: Bundle? = null
    ) {
        firebaseAnalytics.logEvent(name, params)
        logger.d("logCustomEvent: $name ${params.asString()}")
    }

    fun logEventScreenView(screenName: String, params: Bundle? = null) {
        (params ?: Bundle()).apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        }.also {
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, it)
            // The log shows only the caller's params, so the added screen name is left out, and
            // null params show as whatever asString gives for null.
            logger.d("logEventScreenView: $screenName ${params.asString()}")
        }
    }

    fun setDefaultParams(bundle: Bundle) {
        // These params are added to every event logged after this call.
        firebaseAnalytics.setDefaultEventParameters(bundle)
        logger.d("setDefaultParams: ${bundle.asString()}")
    }

    /**
     * Sets the user ID associated with subsequently logged events.
     */
    fun setUserId(userId: String?) {
        firebaseAnalytics.setUserId(userId)
        logger.d("setUserId: $userId")
    }

    fun setUserProperty(name: String, value: String?) {
        firebaseAnalytics.setUserProperty(name, value)
        logger.d("setUserProperty: $name $value")
    }

    /**
     * A fresh Task comes from Firebase on each read, so callers must wait for it to finish before
     * the ID can be read.
     */
    val applicationInstanceId: Task<String?>
        get() = firebaseAnalytics.appInstanceId
}
