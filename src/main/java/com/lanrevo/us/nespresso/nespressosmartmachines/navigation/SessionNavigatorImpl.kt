/*
 * Turns the session manager's state stream into top-level navigation destinations. Each session
 * state is mapped to a SessionNavigatorState, logged, and passed on only if it differs from the
 * last one sent. Collectors therefore react to destination changes rather than to every session
 * update. The mapping and de-duplication run separately for each collector.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.InitialisationStage
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.SessionManager
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.SessionState
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import timber.log.Timber

class SessionNavigatorImpl @Inject constructor(sessionManager: SessionManager) : SessionNavigator {

    private val navigatorStates: Flow<SessionNavigatorState> = sessionManager.state
        .map {
            // Both Initialized and the PostAuthentication stage give HOME, so
            // Initialising(PostAuthentication) followed by Initialized emits HOME once.
            val state = when (it) {
                is SessionState.Uninitialized -> SessionNavigatorState.ENVIRONMENT
                is SessionState.Initialising -> {
                    // Because it is used as a value, this when must cover every stage, so a new
                    // stage needs a branch here before it compiles.
                    when (it.stage) {
                        InitialisationStage.PreAuthentication -> SessionNavigatorState.SPLASH
                        InitialisationStage.Benefits -> SessionNavigatorState.BENEFITS
                        InitialisationStage.PostAuthentication -> SessionNavigatorState.HOME
                        InitialisationStage.Authentication -> SessionNavigatorState.LOGIN
                        InitialisationStage.ForceUpdate -> SessionNavigatorState.FORCE_UPDATE
                        InitialisationStage.Error -> SessionNavigatorState.ERROR
                    }
                }
                is SessionState.Initialized -> SessionNavigatorState.HOME
            }
            Timber.d("Session state: $it mapped to navigator state: $state")
            state
        }
        .distinctUntilChanged()

    override val state: Flow<SessionNavigatorState> get() = navigatorStates
}
