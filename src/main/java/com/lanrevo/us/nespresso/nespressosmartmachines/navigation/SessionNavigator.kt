/*
 * Exposes a stream of top-level session destinations for collectors to observe.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import kotlinx.coroutines.flow.Flow

interface SessionNavigator {
    val state: Flow<SessionNavigatorState>
}
