/*
 * The SDK's storage contract. Reads return models and arrays rather than cursors, and their type
 * argument matches SdkTranslation's type column, for example TYPE_STRING.
 */
package com.lokalise.sdk.storage.sqlite

import com.lokalise.sdk.api.poko.LanguageTranslations
import com.lokalise.sdk.storage.sqlite.model.SdkGlobalConfig
import com.lokalise.sdk.storage.sqlite.model.SdkTranslation
import com.lokalise.sdk.utils.ResourceName

/**
 * The SDK's store: the user and bundle it holds, its locales and their translations.
 */
internal interface SdkDbDao {
    fun getAvailableLocales(): Array<String>

    /**
     * Null when the key has no text of that type in the default language.
     */
    fun getDefaultTranslation(key: ResourceName, type: Int): SdkTranslation?

    fun getGlobalConfig(): SdkGlobalConfig?

    fun getTranslationsContainsLang(key: ResourceName, type: Int, langId: String): Array<SdkTranslation>

    fun saveAppVersion(version: String)

    /**
     * Takes a whole bundle at once and reports through the Boolean whether it was stored.
     */
    fun saveNewBundle(bundleId: Long, bundle: List<LanguageTranslations>): Boolean

    fun saveUserUUID(uuid: String)
}
