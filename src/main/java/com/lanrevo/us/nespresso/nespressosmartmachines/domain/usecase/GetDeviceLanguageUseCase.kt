/*
 * Exposes the environment repository's device language string, with no caching or transformation
 * here.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository

import javax.inject.Inject

class GetDeviceLanguageUseCase @Inject constructor(
    private val environmentRepository: EnvironmentRepository
) {
    fun execute(): String = environmentRepository.deviceLanguage
}
