// Stand-in for OneTrust's consent SDK (com.onetrust.otpublishers.headless, not served by the
// registry). It keeps the consent state of the groups the app asks about in shared preferences:
// each group starts unknown (-1), the banner offers "accept all" / "reject all" (1 / 0) and the
// preference centre one switch per group. The banner is due once the SDK has started and until the
// user has answered it. No domain configuration is downloaded.
package com.onetrust.otpublishers.headless.Public

import android.app.AlertDialog
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.Response.OTResponse

class OTPublishersHeadlessSDK(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("onetrust_standin", Context.MODE_PRIVATE)

    @Volatile
    var started = false
        private set

    /**
     * Answers at once on the calling thread, while OneTrust's startSDK downloads the domain's data
     * first and reports later.
     */
    fun startSDK(domainUrl: String, domainId: String, language: String, params: OTSdkParams?, callback: OTCallback) {
        if (domainUrl.isBlank() || domainId.isBlank() || language.isBlank()) {
            callback.onFailure(OTResponse("domain URL, domain id and language are required"))
            return
        }
        prefs.edit().putString("domain", "$domainUrl/$domainId").putString("language", language)
            .putString("country", params?.countryCode).apply()
        started = true
        callback.onSuccess(OTResponse("started for $domainId"))
    }

    fun shouldShowBanner(): Boolean = started && !prefs.getBoolean(BANNER_ANSWERED, false)

    fun getConsentStatusForGroupId(groupId: String): Int {
        val groups = groups()
        // Any id asked about becomes a group here; OneTrust knows its groups only from the
        // downloaded configuration.
        if (groupId !in groups) prefs.edit().putStringSet(GROUPS, groups + groupId).apply()
        return prefs.getInt(GROUP + groupId, -1)
    }

    fun showBannerUI(activity: AppCompatActivity) {
        activity.runOnUiThread {
            // A plain two-button dialog, where OneTrust shows the banner that the domain's
            // configuration lays out.
            AlertDialog.Builder(activity)
                .setTitle("Cookies")
                .setPositiveButton("Accept all") { _, _ -> saveConsent(groups().associateWith { true }) }
                .setNegativeButton("Reject all") { _, _ -> saveConsent(groups().associateWith { false }) }
                .show()
        }
    }

    fun showPreferenceCenterUI(activity: AppCompatActivity) {
        val groups = groups().sorted()
        val checked = BooleanArray(groups.size) { prefs.getInt(GROUP + groups[it], -1) == 1 }
        activity.runOnUiThread {
            AlertDialog.Builder(activity)
                .setTitle("Privacy preferences")
                .setMultiChoiceItems(groups.toTypedArray(), checked) { _, which, on -> checked[which] = on }
                .setPositiveButton("Save") { _, _ -> saveConsent(groups.indices.associate { groups[it] to checked[it] }) }
                .show()
        }
    }

    private fun groups(): Set<String> = prefs.getStringSet(GROUPS, emptySet()).orEmpty()

    private fun saveConsent(consent: Map<String, Boolean>) {
        val edit = prefs.edit().putBoolean(BANNER_ANSWERED, true)
        consent.forEach { (group, given) -> edit.putInt(GROUP + group, if (given) 1 else 0) }
        edit.apply()
    }

    private companion object {
        const val BANNER_ANSWERED = "banner_answered"
        const val GROUPS = "groups"
        const val GROUP = "group."
    }
}

interface OTCallback {
    fun onSuccess(response: OTResponse)

    fun onFailure(failure: OTResponse)
}
