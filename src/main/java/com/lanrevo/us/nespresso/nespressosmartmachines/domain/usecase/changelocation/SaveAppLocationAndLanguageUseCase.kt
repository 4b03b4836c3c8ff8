/*
 * Stores a chosen location and language in the environment repository, then passes the same pair
 * to the translation repository as its locale. This keeps the two repositories in step.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.changelocation

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.TranslationRepository
import javax.inject.Inject

class SaveAppLocationAndLanguageUseCase @Inject constructor(
    private val environmentRepository: EnvironmentRepository,
    private val translationRepository: TranslationRepository
){

    /**
     * Arguments go positionally to both repositories, so their order must match each method's own
     * parameter order.
     */
    operator fun invoke(locationId: String, languageId: String) {
        environmentRepository.saveLanguageAndLocation(locationId, languageId)
        // Runs after the save. If saveLanguageAndLocation throws, the locale is left unchanged.
        translationRepository.setLocale(languageId, locationId)
    }
}
