/*
 * Builds the app's single AnalyticsService from a list of configs. Each config is mapped, in list
 * order, to one provider implementation. That list is wrapped in AnalyticsServiceImpl together
 * with two Firebase-backed id lookups, which are passed as function references. The lookups turn
 * Firebase tasks into suspending calls, so instance and session ids always come from Firebase,
 * whatever configs are given.
 */
package com.lanrevo.nespresso.core.analytics.service

import android.content.Context
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.lanrevo.nespresso.core.analytics.provider.adobe.AdobeAnalyticsServiceImpl
import com.lanrevo.nespresso.core.analytics.provider.firebase.FirebaseAnalyticsServiceImpl
import com.lanrevo.nespresso.core.analytics.provider.segment.SegmentAnalyticsServiceImpl
import com.lanrevo.nespresso.coreos.log.NNLogger
import com.segment.analytics.kotlin.core.Analytics
import kotlinx.coroutines.suspendCancellableCoroutine

class AnalyticsFactory(private val logger: NNLogger) {

    /**
     * Suspends until Firebase reports the app instance id. A failed task resumes with null rather
     * than throwing, and the empty cancellation handler simply drops a result that arrives after
     * cancellation.
     */
    private suspend fun getApplicationInstanceId(): String? {
        return suspendCancellableCoroutine { cancellableContinuation ->
            Firebase.analytics.appInstanceId
                .addOnSuccessListener {
                    cancellableContinuation.resume(it) { cause, value, context -> }
                }
                .addOnFailureListener {
                    cancellableContinuation.resume(null) { cause, value, context -> }
                }
        }
    }


    /**
     * Same bridge for the current session id, also returning null on failure.
     */
    private suspend fun getFirebaseSessionId(): Long? {
        return suspendCancellableCoroutine { cancellableContinuation ->
            Firebase.analytics.sessionId
                .addOnSuccessListener {
                    cancellableContinuation.resume(it) { cause, value, context -> }
                }
                .addOnFailureListener {
                    cancellableContinuation.resume(null) { cause, value, context -> }
                }
        }
    }

    /**
     * Creates one analytics service for each given configuration and returns them combined behind the AnalyticsService interface
     */
    fun new(applicationContext: Context, configs: List<AnalyticsConfig>, isDebug: Boolean = false): AnalyticsService {
        // An empty configs list yields a service whose logging calls do nothing, while the id
        // lookups still query Firebase.
        return AnalyticsServiceImpl(
            configs.map { analyticsConfig ->
                when (analyticsConfig) {
                    is AnalyticsConfig.Firebase -> {
                        FirebaseAnalyticsServiceImpl(Firebase.analytics, logger)
                    }

                    is AnalyticsConfig.Adobe -> {
                        AdobeAnalyticsServiceImpl(logger)
                    }

                    is AnalyticsConfig.Segment -> {
                        // This global switch is only ever turned on here and is never set back
                        // off.
                        if (isDebug) {
                            // Enables debug mode for Segment
                            Analytics.debugLogsEnabled = true
                        }
                        // Each Segment entry creates its own client, so duplicate Segment entries
                        // produce separate clients with the same write key.
                        val segmentAnalytics = com.segment.analytics.kotlin.android.Analytics(analyticsConfig.writeKey, applicationContext) {
                            // Automatically track application lifecycle events
                            trackApplicationLifecycleEvents = true

                            // Interval at which queued events are flushed
                            flushInterval = 10
                        }

                        SegmentAnalyticsServiceImpl(segmentAnalytics, logger)
                    }
                }
            },
            ::getApplicationInstanceId,
            ::getFirebaseSessionId
        )
    }
}
