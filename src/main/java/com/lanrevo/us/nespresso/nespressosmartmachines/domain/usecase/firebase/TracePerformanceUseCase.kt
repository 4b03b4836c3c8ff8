/*
 * Maps a start or stop request for a named trace onto the Firebase repository, passing the trace's
 * event string with a flag that picks start or stop.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.FirebaseRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.util.TraceEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.util.TraceType
import javax.inject.Inject

/**
 * Use case to log performance traces.
 */
class TracePerformanceUseCase @Inject constructor(
    private val firebaseRepository: FirebaseRepository
) {
    operator fun invoke(traceType: TraceType, traceEvent: TraceEvent) {
        // Only the event string of traceEvent is forwarded; the flag alone tells the repository
        // whether to start or stop.
        when (traceType) {
            TraceType.START -> startPerformanceTrace(traceEvent.event)
            TraceType.STOP -> stopPerformanceTrace(traceEvent.event)
        }
    }

    private fun startPerformanceTrace(event: String) {
        firebaseRepository.handlePerformanceTrace(startTrace = true, event)
    }

    private fun stopPerformanceTrace(event: String) {
        firebaseRepository.handlePerformanceTrace(startTrace = false, event)
    }

}
