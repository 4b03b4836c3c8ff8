/*
 * Saves an Environment, or null, in the environment repository. When the Environment is not null,
 * it also sets the translation locale from its location and language.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.Environment
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.TranslationRepository
import javax.inject.Inject

class SaveEnvironmentUseCase @Inject constructor(
    private val environmentRepository: EnvironmentRepository,
    private val translationRepository: TranslationRepository
) {

    operator fun invoke(environment: Environment?) {
        // Null is still passed on, so the repository handles the null case itself.
        environmentRepository.saveEnvironment(environment)
        // The locale is set only after a non-null save. With null, the translation repository
        // keeps its current locale.
        environment?.also {
            translationRepository.setLocale(
                location = it.location,
                language = it.language
            )
        }
    }
}
