/*
 * Gives callers the environment repository's current Environment through execute(). The class adds
 * no logic and keeps no state of its own.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.changelocation

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.Environment
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
import javax.inject.Inject

class GetAppLocationAndLanguageUseCase @Inject constructor(
    private val environmentRepository: EnvironmentRepository
) {

    /**
     * Reads the property on each call, so callers see whatever the repository holds at that
     * moment.
     */
    fun execute(): Environment {
        return environmentRepository.environment
    }
}
