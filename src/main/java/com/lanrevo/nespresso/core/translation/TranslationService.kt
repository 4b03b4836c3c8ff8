package com.lanrevo.nespresso.core.translation

import android.content.Context
import com.lanrevo.nespresso.core.translation.data.Country
import com.lanrevo.nespresso.core.translation.data.Language
import kotlin.Result

/**
 * Responsible for the translation update and building localized context
 */
interface TranslationService {
    /**
     * Initializes the translation service with the given credentials.
     */
    fun init(
        appContext: Context,
        isRelease: Boolean,
        lokaliseSdkToken: String,
        lokaliseProjectId: String
    )

    /**
     * Updates the locale of the translation service.
     */
    fun setLocale(language: Language, country: Country)

    /**
     * Checks the translation data and updates it if required.
     * The method suspends until the update has finished.
     *
     * @return [Result.success] if the update was successful or not needed, [Result.failure] otherwise.
     */
    suspend fun update(): Result<Unit>

    /**
     * Builds a new localized context based on the given [activityContext].
     *
     * @return a localized [Context].
     */
    fun buildContext(activityContext: Context): Context
}
