/*
 * Invoking this class as a function makes one call to the environment repository's hideBenefits.
 * It has no state or checks of its own.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.benefits

import javax.inject.Inject

class HideBenefitsUseCase @Inject constructor(
    private val environmentRepository: com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
) {
    operator fun invoke() {
        environmentRepository.hideBenefits()
    }
}
