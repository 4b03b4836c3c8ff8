/*
 * Declares two trace markers, START and STOP.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class TraceType {
    START, STOP
}
