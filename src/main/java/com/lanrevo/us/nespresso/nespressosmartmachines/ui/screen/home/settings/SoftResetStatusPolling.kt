/*
 * Calls the soft-reset status use case for one machine every three seconds until the passed scope
 * is inactive.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Polls the soft-reset status every 3000 milliseconds while the scope is active.
 */
class SoftResetStatusPolling(
    private val model: SettingsViewModel,
    private val machineId: String,
) {
    operator suspend fun invoke(scope: CoroutineScope): Boolean {
        while (scope.isActive) {
            // A null request id is sent as an empty string.
            model.softResetStatusUseCase.execute(machineId, model.requestId.orEmpty())
            delay(3000L)
        }
        return true
    }
}
