/*
 * Checks the translation SDK's over-the-air flow against a local OtaServer. updateTranslations
 * fetches each published bundle, strings are read through a wrapped context for the current
 * locale, and the callback records each update outcome in order.
 */
package com.lokalise.sdk

import android.app.Application
import com.lokalise.sdk.api.poko.LanguageTranslations
import com.lokalise.sdk.ota.LokaliseOtaUpdateCallback
import com.lokalise.sdk.ota.LokaliseOtaUpdateErrorType
import com.lokalise.sdk.ota.OtaServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LokaliseTranslationsTest {

    /**
     * Each outcome is appended as text, so the last assertion checks both which events happened
     * and their order.
     */
    private val updates = mutableListOf<String>()
    private val callback = object : LokaliseOtaUpdateCallback {
        override fun onUpdateFailed(error: LokaliseOtaUpdateErrorType) { updates += "failed ${error.name}" }
        override fun onUpdateFailedNotEnoughSpace() { updates += "no space" }
        override fun onUpdateNotNeeded() { updates += "not needed" }
        override fun onUpdated(oldBundleId: Long, newBundleId: Long) { updates += "$oldBundleId -> $newBundleId" }
    }

    @Test
    fun bundleTranslationsAreStoredAndReadBackAndMissingKeysUseTheBundledString() {
        val app = RuntimeEnvironment.getApplication()
        val appName = app.resources.getIdentifier("app_name", "string", app.packageName)
        Lokalise.init(app, "token", "project")
        Lokalise.setLocale("fr", "fr")
        Lokalise.addCallback(callback)

        OtaServer.publish(7, false, listOf(
            LanguageTranslations("en", true, mapOf("app_name" to "Coffee machines")),
            LanguageTranslations("fr", false, mapOf("app_name" to "Machines à café"))
        ))
        Lokalise.updateTranslations()
        // The wrapper is made once, and its later reads follow each locale change and each new
        // bundle.
        val translated = LokaliseContextWrapper.wrap(app)
        assertEquals("Machines à café", translated.getString(appName))
        // Bundle 7 has no de entry, so the expected string is the en one, which is the language
        // published with true.
        Lokalise.setLocale("de", "de")
        assertEquals("Coffee machines", translated.getString(appName))

        OtaServer.publish(8, false, listOf(LanguageTranslations("de", true, mapOf("other_key" to "Kaffee"))))
        Lokalise.updateTranslations()
        // The second call finds bundle 8 already applied, which produces the "not needed" entry.
        Lokalise.updateTranslations()
        // Bundle 8's de entry lacks app_name, so the string from the app's own resources is
        // expected.
        assertEquals("Smart Machines", translated.getString(appName))
        assertEquals(listOf("0 -> 7", "7 -> 8", "not needed"), updates)
    }
}
