// Stand-in for Firebase Performance Monitoring's Trace (not served by the registry): a named span
// that measures the time between start and stop.
package com.google.firebase.perf.metrics

class Trace internal constructor(val name: String, private val started: MutableList<Trace>) {
    var startNanos: Long = 0
        private set
    var durationNanos: Long? = null
        private set

    fun start() {
        // A second start restamps and re-adds the trace, whereas Firebase ignores it.
        startNanos = System.nanoTime()
        started.add(this)
    }

    fun stop() {
        if (startNanos != 0L && durationNanos == null) durationNanos = System.nanoTime() - startNanos
    }
}
