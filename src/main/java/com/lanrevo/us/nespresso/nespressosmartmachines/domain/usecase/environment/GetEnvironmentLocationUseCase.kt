/*
 * Returns only the location string of the environment repository's current Environment.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
import javax.inject.Inject

class GetEnvironmentLocationUseCase @Inject constructor(
    private val environmentRepository: EnvironmentRepository
) {

    fun execute(): String{
        return environmentRepository.environment.location
    }
}
