/*
 * Builds the starting choices for the environment screen. It takes the server environment and
 * mock-data flag from the current Environment, and the store from the repository's initialStore.
 * The language is derived from that store.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment.InitialOptionsResult
import javax.inject.Inject

class GetInitialOptionsUseCase @Inject constructor(
    private val environmentRepository: EnvironmentRepository
) {

    fun execute(): InitialOptionsResult {
        val environment = environmentRepository.environment
        val initialStore = environmentRepository.initialStore
        // The language is looked up only when there is an initial store. With a null store, both
        // store and language in the result are null, and getInitialLanguage is not called.
        val initialLanguage = initialStore?.let { environmentRepository.getInitialLanguage(it) }
        return InitialOptionsResult(
            serverEnvironment = environment.serverEnvironment,
            store = initialStore,
            language = initialLanguage,
            isMockDataEnabled = environment.isMockDataEnabled
        )
    }

}
