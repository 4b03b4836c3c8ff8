/*
 * Adapts the translation service to the Lokalise SDK as a single shared object. init configures
 * the SDK with the credentials, and setLocale passes the raw language and country codes through to
 * it. update turns the SDK's callback-based over-the-air update into one suspending call.
 * buildContext wraps an activity context so that the SDK supplies its strings.
 */
package com.lanrevo.nespresso.core.translation

import android.content.Context
import com.lokalise.sdk.Lokalise
import com.lokalise.sdk.LokaliseContextWrapper
import com.lokalise.sdk.ota.LokaliseOtaUpdateCallback
import com.lokalise.sdk.ota.LokaliseOtaUpdateErrorType
import com.lanrevo.nespresso.core.translation.data.Country
import com.lanrevo.nespresso.core.translation.data.Language
import kotlin.Result
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The default implementation of [TranslationService].
 */
internal object TranslationServiceImpl : TranslationService {
    override fun init(
        appContext: Context,
        isRelease: Boolean,
        lokaliseSdkToken: String,
        lokaliseProjectId: String
    ) {
        Lokalise.init(appContext, lokaliseSdkToken, lokaliseProjectId)
        // Non-release builds are marked as pre-release, so isRelease false becomes
        // setPreRelease(true).
        Lokalise.setPreRelease(!isRelease)
    }

    override fun setLocale(language: Language, country: Country) {
        Lokalise.setLocale(language.value, country.value)
    }

    /**
     * Each handler checks isActive before resuming, so a cancelled continuation is never resumed.
     * It also unregisters itself, so the one-shot listener does not keep reacting to later
     * updates.
     */
    override suspend fun update(): Result<Unit> =
        suspendCancellableCoroutine { continuation ->
            Lokalise.addCallback(object : LokaliseOtaUpdateCallback {
                override fun onUpdateFailed(error: LokaliseOtaUpdateErrorType) {
                    if (continuation.isActive) {
                        Lokalise.removeCallback(this)
                        // The error enum's constant name goes into the failure message.
                        continuation.resume(Result.failure(Throwable("Update translations failed with error: ${error.name}")))
                    }
                }

                override fun onUpdateFailedNotEnoughSpace() {
                    if (continuation.isActive) {
                        Lokalise.removeCallback(this)
                        continuation.resume(Result.failure(Throwable("Not enough space for updates")))
                    }
                }

                override fun onUpdateNotNeeded() {
                    if (continuation.isActive) {
                        Lokalise.removeCallback(this)
                        continuation.resume(Result.success(Unit))
                    }
                }

                // The bundle ids are ignored, so any successful update counts as success.
                override fun onUpdated(oldBundleId: Long, newBundleId: Long) {
                    if (continuation.isActive) {
                        Lokalise.removeCallback(this)
                        continuation.resume(Result.success(Unit))
                    }
                }
            })
            // The callback is registered before the update starts, so an early result is not
            // missed.
            Lokalise.updateTranslations()
        }

    override fun buildContext(activityContext: Context): Context =
        LokaliseContextWrapper.wrap(activityContext)
}
