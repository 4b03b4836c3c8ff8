/*
 * Adapts TranslationDataSource onto TranslationService: init passes its four arguments straight
 * through, setLocale splits a java.util.Locale into the service's Language and Country types, and
 * updateTranslations returns the service's update Result directly.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote

import android.content.Context
import com.lanrevo.nespresso.core.translation.TranslationService
import com.lanrevo.nespresso.core.translation.data.Country
import com.lanrevo.nespresso.core.translation.data.Language
import java.util.Locale
import javax.inject.Inject

class TranslationDataSourceImpl @Inject constructor(
    private val translationService: TranslationService
) : TranslationDataSource {
    override fun init(
        appContext: Context,
        isRelease: Boolean,
        lokaliseSdkToken: String,
        lokaliseProjectId: String
    ) {
        translationService.init(appContext, isRelease, lokaliseSdkToken, lokaliseProjectId)
    }

    override fun setLocale(locale: Locale) {
        // A Locale without a region, such as Locale("fr"), gives an empty country code, and that
        // empty code is wrapped and passed on unchanged.
        val language = Language(locale.language)
        val country = Country(locale.country)
        translationService.setLocale(language, country)
    }

    override suspend fun updateTranslations(): Result<Unit> {
        return translationService.update()
    }
}
