/*
 * Sets the app-wide locale from a language and a location code, and skips the change when the
 * first app locale already matches both.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import java.util.Locale

private val regionOverrides: Map<String, String> = mapOf("GB" to "UK")

fun changeApplicationLanguage(location: String, language: String): ChangeApplicationLanguageResult {
    // Check if language/location has actually changed
    val currentLocales = AppCompatDelegate.getApplicationLocales()
    // An empty list, meaning no app override, always falls through to set the locale.
    if (currentLocales.size() > 0 && currentLocales[0]?.language == language && currentLocales[0]?.country == Locale.forLanguageTag(mapLanguageToRegion(language, location)).country) {
        return ChangeApplicationLanguageResult.UNCHANGED
    }
    AppCompatDelegate.setApplicationLocales(
        LocaleListCompat.forLanguageTags(
            mapLanguageToRegion(
                language,
                location
            )
        )
    )
    return ChangeApplicationLanguageResult.CHANGED
}

fun mapLanguageToRegion(language: String, location: String): String {
    val reversedRegionMap = regionOverrides.entries.associate { it.value to it.key }
    // Reverses regionOverrides so location uk maps to GB, while other locations are only
    // uppercased: (en, uk) gives en-GB and (fr, ch) gives fr-CH.
    return "$language-${reversedRegionMap[location.uppercase(Locale.ROOT)] ?: location.uppercase(Locale.ROOT)}"
}
