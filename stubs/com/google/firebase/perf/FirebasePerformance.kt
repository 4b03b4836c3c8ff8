// Stand-in for Firebase Performance Monitoring (not served by the registry): hands out traces that
// time themselves and keeps the global attributes and the traces started, for whoever reads them.
package com.google.firebase.perf

import com.google.firebase.Firebase
import com.google.firebase.perf.metrics.Trace
import java.util.Collections

class FirebasePerformance private constructor() {
    private val attributes = Collections.synchronizedMap(LinkedHashMap<String, String>())
    val startedTraces: MutableList<Trace> = Collections.synchronizedList(ArrayList())

    fun newTrace(traceName: String): Trace = Trace(traceName, startedTraces)

    fun putAttribute(attribute: String, value: String) {
        // Takes any attribute without checks, unlike Firebase, which limits how many there are and
        // how long names and values may be.
        attributes[attribute] = value
    }

    fun getAttribute(attribute: String): String? = attributes[attribute]

    companion object {
        private val shared by lazy { FirebasePerformance() }

        @JvmStatic
        fun getInstance(): FirebasePerformance = shared
    }
}

val Firebase.performance: FirebasePerformance
    get() = FirebasePerformance.getInstance()
