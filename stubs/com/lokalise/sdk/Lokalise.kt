// Stand-in for the Lokalise SDK's entry (com.lokalise.sdk, not served by the registry): it keeps its
// user, bundle and translations in the SDK's own SQLite store (storage/sqlite, SdkDbDaoImpl), takes
// newer bundles from OtaServer (the replacement of the OTA server) and answers translations for the
// locale that is set.
package com.lokalise.sdk

import android.content.Context
import android.database.sqlite.SQLiteFullException
import com.lokalise.sdk.ota.LokaliseOtaUpdateCallback
import com.lokalise.sdk.ota.LokaliseOtaUpdateErrorType
import com.lokalise.sdk.ota.OtaServer
import com.lokalise.sdk.storage.sqlite.SdkDbDaoImpl
import com.lokalise.sdk.storage.sqlite.model.SdkTranslation
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

object Lokalise {
    private var dao: SdkDbDaoImpl? = null
    private val callbacks = CopyOnWriteArrayList<LokaliseOtaUpdateCallback>()

    @Volatile var projectId: String? = null
        private set
    @Volatile var preRelease = false
        private set
    @Volatile var locale: Locale = Locale.getDefault()
        private set

    /**
     * The sdkToken argument is ignored here: bundles come from OtaServer without it, while the
     * real Lokalise SDK needs this token to fetch over-the-air bundles.
     */
    @JvmStatic
    @Synchronized
    fun init(context: Context, sdkToken: String, projectId: String) {
        val app = context.applicationContext
        val store = dao ?: SdkDbDaoImpl(app).also { dao = it }
        this.projectId = projectId
        if (store.getGlobalConfig() == null) store.saveUserUUID(UUID.randomUUID().toString())
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        store.saveAppVersion(version ?: "")
    }

    @JvmStatic
    fun setPreRelease(preRelease: Boolean) {
        this.preRelease = preRelease
    }

    @JvmStatic
    fun setLocale(language: String, country: String) {
        locale = Locale(language, country)
    }

    @JvmStatic
    fun addCallback(callback: LokaliseOtaUpdateCallback) {
        callbacks += callback
    }

    @JvmStatic
    fun removeCallback(callback: LokaliseOtaUpdateCallback) {
        callbacks -= callback
    }

    /** Takes the newest bundle from the OTA server when it is newer than the stored one. */
    @JvmStatic
    fun updateTranslations() {
        val store = dao
        val config = store?.getGlobalConfig()
        if (store == null || config == null) {
            callbacks.forEach { it.onUpdateFailed(LokaliseOtaUpdateErrorType.NOT_INITIALIZED) }
            return
        }
        val bundle = OtaServer.latest(preRelease)
        if (bundle == null || bundle.id <= config.bundleId) {
            callbacks.forEach { it.onUpdateNotNeeded() }
            return
        }
        val saved = try {
            store.saveNewBundle(bundle.id, bundle.languages)
        } catch (e: SQLiteFullException) {
            callbacks.forEach { it.onUpdateFailedNotEnoughSpace() }
            return
        }
        if (saved) {
            callbacks.forEach { it.onUpdated(config.bundleId, bundle.id) }
        } else {
            callbacks.forEach { it.onUpdateFailed(LokaliseOtaUpdateErrorType.STORAGE_FAILED) }
        }
    }

    /**
     * The stored text of string resource [name] for the locale: its regional translation, else its
     * language's; for a language the bundle lacks, the bundle's default language. Null when there is
     * none (the app's own string is used then).
     */
    internal fun getString(name: String): String? {
        val store = dao ?: return null
        val language = locale.language
        if (language !in store.getAvailableLocales().map { it.substringBefore('_') }) {
            return store.getDefaultTranslation(name, SdkTranslation.TYPE_STRING)?.value
        }
        val found = store.getTranslationsContainsLang(name, SdkTranslation.TYPE_STRING, language)
        val regional = "${language}_${locale.country.uppercase()}"
        return (found.firstOrNull { it.langId == regional } ?: found.firstOrNull { it.langId == language })?.value
    }
}
