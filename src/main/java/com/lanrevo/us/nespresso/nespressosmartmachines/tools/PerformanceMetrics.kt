/*
 * Contract for named Firebase Performance traces: start, stop, drop or look up a trace by its
 * name, and set attributes.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.tools

import com.google.firebase.perf.metrics.Trace

interface PerformanceMetrics {
    fun startTrace(traceName: String)
    fun stopTrace(traceName: String)
    fun removeTrace(traceName: String)
    fun putAttribute(key: String, value: String)
    fun getTrace(traceName: String): Trace?
}
