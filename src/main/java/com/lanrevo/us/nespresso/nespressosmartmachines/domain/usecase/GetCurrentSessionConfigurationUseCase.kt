/*
 * Builds a SessionConfiguration from the environment repository's current language and location.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.SessionConfiguration

import javax.inject.Inject

class GetCurrentSessionConfigurationUseCase @Inject constructor(
    private val environmentRepository: EnvironmentRepository
) {
    operator fun invoke(): SessionConfiguration {
        // Destructuring is positional: the first component is taken as language and the second as
        // location, and the named arguments below map them into the right fields.
        val (language, location) = environmentRepository.languageAndLocation

        return SessionConfiguration(
            location = location,
            language = language
        )
    }
}
