/*
 * Reads and writes the app's environment settings, each under its own key in the secure data
 * store. The store list comes from a JSON asset, parsed again on every access. Initial store and
 * language are resolved from saved ids first, then from the device's first locale, then from fixed
 * defaults. The resolved id is persisted when nothing was saved, so later reads agree.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanrevo.nespresso.coreos.storage.secure.NNSecureDataStore
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.DEFAULT_SERVER_ENVIRONMENT
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.Environment
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.ServerEnvironment
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.store.Store
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment.Language
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.PushProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.asPushProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.BufferedReader
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PersistentEnvironmentDataSourceImpl @Inject constructor(
    @ApplicationContext val context: Context,
    private val secureDataSource: NNSecureDataStore
) : PersistentEnvironmentDataSource {

    /**
     * STORE_ID_KEY and LANGUAGE_ID_KEY are written by both saveEnvironmentData and
     * saveUserLocationAndLanguage, so whichever call runs last wins.
     */
    companion object {
        const val ENVIRONMENT_KEY = "ENVIRONMENT_KEY"
        const val STORE_ID_KEY = "STORE_ID_KEY"
        const val LANGUAGE_ID_KEY = "LANGUAGE_ID_KEY"
        const val MOCK_ID_KEY = "MOCK_ID_KEY"
        const val SHOULD_SHOW_BENEFITS_KEY = "SHOULD_SHOW_BENEFITS_KEY"
    }

    /**
     * Returns the whole asset as text, or null if opening or reading throws IOException; use
     * closes the reader on success and on failure.
     */
    fun readAssetText(context: Context, fileName: String): String? {
        var reader: BufferedReader? = null
        try {
            reader = context.assets.open(fileName).bufferedReader()
            return reader.use {
                it.readText()
            }
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            return null
        }

    }

    /**
     * Locale reports the country in upper case, e.g. ("GB", "en") for English in the United
     * Kingdom, so callers lowercase it before comparing with store ids.
     */
    override val defaultCountryAndLanguage: Pair<String, String>
        get() {
            val defaultCountry = context.resources.configuration.locales[0].country
            val defaultLanguage = context.resources.configuration.locales[0].language
            return defaultCountry to defaultLanguage
        }

    /**
     * Each read re-runs store and language resolution, which may save default ids as a side
     * effect; when no store matches, the raw locale country and language are used.
     */
    override val environmentData: Environment
        get() {
            val serverEnvironment = initialServerEnvironment
            val initialStore = getInitialStore(supportedStores)
            val initialLanguage = initialStore?.let { getInitialLanguage(it) }
            val mockData = initialMockData
            return Environment(
                serverEnvironment,
                initialStore?.id ?: context.resources.configuration.locales[0].country,
                initialLanguage?.id ?: context.resources.configuration.locales[0].language,
                mockData
            )
        }

    /**
     * Picks the saved language if the store offers it (case-insensitive), else the device
     * language, else the store's first language. The choice is saved only when no id was stored,
     * so a saved id the store lacks stays saved.
     */
    override fun getInitialLanguage(initialStore: Store): Language? {
        val languages = initialStore.languages
        val savedLanguageId = secureDataSource.getString(LANGUAGE_ID_KEY, "")
        var currentLanguage = languages.firstOrNull { it.id.equals(savedLanguageId, true) }
        if (currentLanguage == null) {
            currentLanguage =
                languages.firstOrNull { it.id.lowercase() == defaultCountryAndLanguage.second.lowercase() }
                    ?: languages.firstOrNull() ?: languages.firstOrNull { it.id.equals("en",true) }
        }
        if (savedLanguageId.isNullOrEmpty()) {
            secureDataSource.saveString(LANGUAGE_ID_KEY, currentLanguage?.id ?: "en")
        }
        return currentLanguage
    }

    override val initialMockData: Boolean
        get() {
            return secureDataSource.getBoolean(MOCK_ID_KEY, false)
        }

    /**
     * Stored as the enum ordinal, so reordering ServerEnvironment entries changes which
     * environment an already saved value selects.
     */
    override val initialServerEnvironment: ServerEnvironment
        get() {
            val ordinal = secureDataSource.getInt(ENVIRONMENT_KEY, DEFAULT_SERVER_ENVIRONMENT.ordinal)
            return ServerEnvironment.entries[ordinal]
        }

    /**
     * Compares store ids exactly, mapping "gb" to "uk". With nothing saved, the upper-case locale
     * country is compared first. Example: locale en_GB fails on "GB", then the fallback lowercases
     * it to "gb", maps it to "uk" and saves "uk". If there is no uk store, it falls back to "us",
     * then to the first store.
     */
    override fun getInitialStore(stores: List<Store>): Store? {
        val savedStoreId = secureDataSource.getString(STORE_ID_KEY, "")
        var currentStore =
            stores.firstOrNull { store ->
                store.id == if (secureDataSource.getString(
                        STORE_ID_KEY,
                        context.resources.configuration.locales[0].country
                    ) == "gb"
                ) "uk" else secureDataSource.getString(
                    STORE_ID_KEY,
                    context.resources.configuration.locales[0].country
                )
            }

        if (currentStore == null) {
            currentStore =
                stores.firstOrNull { store -> store.id == if (defaultCountryAndLanguage.first.lowercase() == "gb") "uk" else defaultCountryAndLanguage.first.lowercase() }
                    ?: stores.firstOrNull { store -> store.id == "us" }
                            ?: stores.firstOrNull()
        }

        // If the list is empty, "us" is saved and null is returned.
        if (savedStoreId.isNullOrEmpty()) {
            secureDataSource.saveString(STORE_ID_KEY, currentStore?.id ?: "us")
        }
        return currentStore
    }

    /**
     * Unknown store ids and stores without push settings yield an empty list; entries that
     * asPushProvider maps to null are dropped.
     */
    override fun getPushProviders(storeId: String): List<PushProvider> {
        val store = supportedStores.firstOrNull { storeId == it.id }
        val pushSettings = store?.pushNotificationsSettings
        return pushSettings?.mapNotNull { it.asPushProvider() } ?: arrayListOf()
    }

    /**
     * Every access re-reads and re-parses the asset; environmentData and getPushProviders each
     * trigger one parse.
     */
    override val supportedStores: List<Store>
        get() {
            val countriesJsonFileName = readAssetText(context, countriesConfigFileName) ?: ""
            val listType = object : TypeToken<List<Store>>() {}.type

            return Gson().fromJson(countriesJsonFileName, listType)
        }

    /**
     * Falls back to the locale country and language when a key is absent; no gb-to-uk mapping or
     * lowercasing is applied here.
     */
    override val userLocationAndLanguage: Pair<String, String>
        get() {
            val storeId = secureDataSource.getString(
                STORE_ID_KEY,
                context.resources.configuration.locales[0].country
            ) ?: ""
            val languageId = secureDataSource.getString(
                LANGUAGE_ID_KEY,
                context.resources.configuration.locales[0].language
            ) ?: ""

            return storeId to languageId
        }

    /**
     * The version name is a fixed literal, not read from the package.
     */
    override val versionNameAndOsVersion: Pair<String, Int>
        get() {
            return "1.2.7" to Build.VERSION.SDK_INT
        }

    /**
     * A null environment saves DEFAULT_SERVER_ENVIRONMENT, the locale country and language, and
     * mock data off.
     */
    override fun saveEnvironmentData(environment: Environment?) {
        secureDataSource.saveInt(
            ENVIRONMENT_KEY,
            (environment?.serverEnvironment ?: DEFAULT_SERVER_ENVIRONMENT).ordinal
        )
        secureDataSource.saveString(
            STORE_ID_KEY,
            environment?.location ?: context.resources.configuration.locales[0].country
        )
        secureDataSource.saveString(
            LANGUAGE_ID_KEY,
            environment?.language ?: context.resources.configuration.locales[0].language
        )
        secureDataSource.saveBoolean(MOCK_ID_KEY, environment?.isMockDataEnabled ?: false)
    }

    override fun saveUserLocationAndLanguage(locationId: String, languageId: String) {
        secureDataSource.saveString(STORE_ID_KEY, locationId)
        secureDataSource.saveString(LANGUAGE_ID_KEY, languageId)
    }

    override fun setShowBenefits(value: Boolean) {
        secureDataSource.saveBoolean(SHOULD_SHOW_BENEFITS_KEY, value)
    }

    /**
     * Defaults to true, so benefits show until setShowBenefits(false) is called.
     */
    override fun shouldShowBenefits(): Boolean {
        return secureDataSource.getBoolean(SHOULD_SHOW_BENEFITS_KEY, true)
    }
}
