package com.lokalise.sdk.api.poko

/**
 * One language of a translation bundle: its id (e.g. `en` or `en_GB`), whether it is the
 * bundle's default language, and its strings by resource name.
 */
data class LanguageTranslations(
    val langId: String,
    val isDefault: Boolean,
    val translations: Map<String, String>
)
