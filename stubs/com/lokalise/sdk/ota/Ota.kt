// Stand-in for the Lokalise SDK's over-the-air updates (com.lokalise.sdk, not served by the
// registry; its OTA server can't be had): the update callback and error types, and OtaServer, an
// in-process replacement of the server that holds the bundles published to it.
package com.lokalise.sdk.ota

import com.lokalise.sdk.api.poko.LanguageTranslations

interface LokaliseOtaUpdateCallback {
    fun onUpdateFailed(error: LokaliseOtaUpdateErrorType)

    fun onUpdateFailedNotEnoughSpace()

    fun onUpdateNotNeeded()

    fun onUpdated(oldBundleId: Long, newBundleId: Long)
}

enum class LokaliseOtaUpdateErrorType { NOT_INITIALIZED, STORAGE_FAILED }

/** The replacement OTA server: the bundles published so far, by id; pre-release ones apart. */
object OtaServer {
    class Bundle(val id: Long, val preRelease: Boolean, val languages: List<LanguageTranslations>)

    private val bundles = mutableListOf<Bundle>()

    @Synchronized
    fun publish(id: Long, preRelease: Boolean, languages: List<LanguageTranslations>) {
        bundles += Bundle(id, preRelease, languages)
    }

    /** The newest bundle a client may have: pre-release clients also get pre-release bundles. */
    @Synchronized
    fun latest(preRelease: Boolean): Bundle? = bundles.filter { preRelease || !it.preRelease }.maxByOrNull { it.id }
}
