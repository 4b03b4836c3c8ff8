/*
 * Runs as a session Initializer in a fixed order (init, then locale, then update) and never
 * returns Failure.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.TranslationRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation.InitializationResult
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation.Initializer
import javax.inject.Inject

/**
 * Starts the translation SDK with the saved language and location and asks for fresh
 * translations. The bundled strings stay in use when the update fails: Success(false).
 */
class TranslationInitializer @Inject constructor(
    private val translationRepository: TranslationRepository,
    private val environmentRepository: EnvironmentRepository
) : Initializer {
    override suspend fun invoke(): InitializationResult {
        // The SDK is set up before the locale is applied and before any update is requested.
        translationRepository.init()
        // This pair is language first and location second, the reverse of the
        // location-and-language pair read elsewhere in this code.
        val (language, location) = environmentRepository.languageAndLocation
        translationRepository.setLocale(language, location)
        // Only isSuccess is kept, and the error itself is dropped here.
        return InitializationResult.Success(translationRepository.updateTranslations().isSuccess)
    }
}
