/*
 * Exposes the environment repository's device region string, with no caching or transformation
 * here.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository

import javax.inject.Inject

class GetDeviceRegionUseCase @Inject constructor(
    private val environmentRepository: EnvironmentRepository
) {
    fun execute(): String =
        environmentRepository.deviceRegion
}
