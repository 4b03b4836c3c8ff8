/*
 * Holds an optional analytics session id that can be generated or cleared.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session

interface AnalyticsSessionManager {
    val sessionId: String?

    fun generateSessionId()

    fun clearSessionId()
}
