/*
 * Adapts the domain translation repository to a remote translation data source: it initialises
 * that source with the application context, builds a Locale from language and region codes, and
 * passes translation refreshes straight through.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import android.content.Context
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.TranslationDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.TranslationRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject

class TranslationRepositoryImpl @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val translationDataSource: TranslationDataSource
) : TranslationRepository {

    override fun init() {
        translationDataSource.init(appContext, true, "YOUR_TRANSLATION_APP_ID", "YOUR_TRANSLATION_APP_SECRET")
    }

    override fun setLocale(language: String, location: String) {
        // The region code for the United Kingdom is "gb", not "uk"
        val region = if (location == "uk") "gb" else location
        // For example, "en" with "uk" gives Locale("en", "gb"); every other location is used
        // unchanged.
        val locale = Locale(language, region)
        translationDataSource.setLocale(locale)
    }

    override suspend fun updateTranslations(): Result<Unit> {
        // The data source's Result is returned as is, so failures reach callers without being
        // caught here.
        return translationDataSource.updateTranslations()
    }
}
