/*
 * Session events; the only one signals that the session configuration changed.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session

sealed interface SessionEvent {
    data object OnSessionConfigurationChanged : SessionEvent
}
