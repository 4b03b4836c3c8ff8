/*
 * Keeps the Firebase Performance traces that have been started and not yet stopped or removed in a
 * concurrent set, found by trace name. startTrace creates and starts a trace and stores it, and
 * stopTrace stops the named trace and drops it, so a stop without a prior start does nothing.
 * Trace names act as keys, though the set itself allows duplicates.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.tools

import com.google.firebase.Firebase
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.google.firebase.perf.performance
import java.util.concurrent.ConcurrentHashMap
import timber.log.Timber

class PerformanceMetricsImpl(
    private val performance: FirebasePerformance = Firebase.performance,
) : PerformanceMetrics {

    /**
     * Key set backed by a ConcurrentHashMap, so several threads can add and remove traces.
     */
    private val traces: ConcurrentHashMap.KeySetView<Trace, Boolean> = ConcurrentHashMap.newKeySet()

    val storedTraces: ConcurrentHashMap.KeySetView<Trace, Boolean>
        get() = traces

    override fun getTrace(traceName: String): Trace? {
        return traces.firstOrNull { it.name == traceName }
    }

    override fun putAttribute(key: String, value: String) {
        // Goes to FirebasePerformance itself, not to any single stored trace.
        performance.putAttribute(key, value)
    }

    override fun removeTrace(traceName: String) {
        traces.removeIf { it.name == traceName }
    }

    override fun startTrace(traceName: String) {
        // Takes an earlier trace with this name out of the set without stopping it, so later
        // lookups reach only the new one.
        traces.find { it.name == traceName }?.let { trace -> traces.remove(trace) }

        performance
            .newTrace(traceName)
            .apply {
                start()
                Timber.d("Analytics - Trace $traceName started.")
            }
            .also { trace -> traces.add(trace) }
    }

    override fun stopTrace(traceName: String) {
        traces.find { it.name == traceName }?.let { trace ->
            Timber.d("Analytics - Trace $traceName stopped.")
            trace.stop()
            traces.remove(trace)
        }
    }
}
