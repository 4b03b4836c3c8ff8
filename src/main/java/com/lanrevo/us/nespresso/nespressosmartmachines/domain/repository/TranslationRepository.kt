/*
 * Sets up translations, selects their locale and refreshes them, returning Result.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

interface TranslationRepository {
    fun init()
    suspend fun updateTranslations(): Result<Unit>
    fun setLocale(language: String, location: String)
}
