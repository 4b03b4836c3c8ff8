/*
 * Calls the hard-reset status use case for one machine every three seconds until the passed scope
 * is inactive.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Polls the hard-reset status every 3000 milliseconds while the scope is active.
 */
class HardResetStatusPolling(
    private val model: SettingsViewModel,
    private val machineId: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        while (scope.isActive) {
            model.hardResetStatusUseCase.execute(machineId, model.requestId.orEmpty())
            delay(3000L)
        }
        // Reached only once isActive is false; exceptions from the call or delay skip it.
        return true
    }
}
