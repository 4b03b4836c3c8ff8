/*
 * Singleton keeping the analytics session id in memory; each generate replaces any current id with
 * a new random UUID.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session

import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AnalyticsSessionManagerImpl @Inject constructor() : AnalyticsSessionManager {
    /**
     * Null until first generated and again after clear.
     */
    override var sessionId: String? = null
        private set

    override fun generateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    override fun clearSessionId() {
        sessionId = null
    }
}
