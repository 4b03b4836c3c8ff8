/*
 * Returns the repository's versionNameAndOsVersion pair, a String and an Int, without change.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
import javax.inject.Inject

class GetVersionNameAndOsVersionUseCase @Inject constructor(
    private val environmentRepository: EnvironmentRepository
) {

    fun execute(): Pair<String, Int> = environmentRepository.versionNameAndOsVersion
}
