/*
 * Returns the repository's shouldShowBenefits answer unchanged, so the repository decides whether
 * benefits are shown.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.benefits

import javax.inject.Inject

class ShouldShowBenefitsUseCase @Inject constructor(
    private val environmentRepository: com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
) {
    operator fun invoke(): Boolean {
        return environmentRepository.shouldShowBenefits()
    }
}
