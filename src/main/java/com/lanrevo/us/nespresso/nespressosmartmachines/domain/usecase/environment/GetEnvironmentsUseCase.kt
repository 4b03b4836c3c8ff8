/*
 * Turns the repository's server environments into EnvironmentItem objects that a screen can list.
 * Each server environment is wrapped by itself, and nothing else is set.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment.EnvironmentItem
import javax.inject.Inject

class GetEnvironmentsUseCase @Inject constructor(
    private val environmentRepository: EnvironmentRepository
) {
    fun execute(): List<EnvironmentItem> {
        // The mapping is one-to-one and keeps order. Three server environments give three items,
        // and an empty list gives an empty list.
        return environmentRepository.serverEnvironments.map {
            EnvironmentItem(
                serverEnvironment = it
            )
        }
    }
}
