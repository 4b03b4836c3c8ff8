/*
 * Declares start and stop of network listening, a nullable connectivity state flow and a direct
 * connectivity check.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import kotlinx.coroutines.flow.StateFlow

interface NetworkConnectionManager {
    fun startListenNetworkState()
    fun stopListenNetworkState()
    val isNetworkConnectedFlow: StateFlow<Boolean?>
    fun isNetworkConnected(): Boolean
}
