/*
 * Drives the app session: lifecycle and user-action callbacks feed it, and it publishes the
 * current SessionState, one-off events and whether unauthenticated initializers have finished.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface SessionManager {
    val state: StateFlow<SessionState>
    val sessionEvent: SharedFlow<SessionEvent>
    val unAuthenticatedInitializersCompleted: StateFlow<Boolean>

    fun onCreate(sessionConfiguration: SessionConfiguration)
    fun onResume()
    fun onBenefitsContinue()
    fun onEnvironmentSelected()
    fun onLogin()
    fun onLogout()
    fun onRefreshData(shouldCleanData: Boolean = false)

    fun onRestart()
}
