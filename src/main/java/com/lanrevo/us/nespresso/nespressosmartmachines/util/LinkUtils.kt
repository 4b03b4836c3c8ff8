/*
 * Maps legal-page type keys to string resource ids, and extracts YouTube video ids to build
 * thumbnail image addresses.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import com.lanrevo.us.nespresso.nespressosmartmachines.R
import java.util.regex.Pattern
import timber.log.Timber

object LinkUtils {
    /**
     * Unknown keys give null from both getters; privacyChoices and privacyChoicesOt share one
     * title and one URL.
     */
    private val legalTitleResIds = mapOf(
        "privacyPolicy" to R.string.account_legal_privacyPolicy,
        "noticeAtCollection" to R.string.account_legal_noticeAtCollection,
        "termsOfService" to R.string.account_legal_termsOfService,
        "privacyChoices" to R.string.account_legal_privacyChoices,
        "privacyChoicesOt" to R.string.account_legal_privacyChoices,
    )
    private val legalUrlResIds = mapOf(
        "privacyPolicy" to R.string.urls_privacy,
        "noticeAtCollection" to R.string.urls_noticeAtCollection,
        "termsOfService" to R.string.urls_terms,
        "privacyChoices" to R.string.urls_privacyChoices,
        "privacyChoicesOt" to R.string.urls_privacyChoices,
    )

    fun getLegalTitle(type: String): Int? {
        return legalTitleResIds[type]
    }

    fun getLegalUrl(type: String): Int? {
        return legalUrlResIds[type]
    }

    fun getThumbnailFromUrl(url: String): String? {
        return url.toVideoId()?.let { "https://img.youtube.com/vi/$it/hqdefault.jpg" }
    }

    /**
     * A member extension, so callers need LinkUtils in scope. The lookbehind keeps the text after
     * youtu.be/, watch?v=, /videos/ or embed/ up to a #, & or ?, so watch?v=abc&t=5 gives abc; no
     * match gives null.
     */
    fun String.toVideoId(): String? {
        val regex = Pattern.compile("(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*")
        val matcher = regex.matcher(this)

        return if (matcher.find()) {
            matcher.group()
        } else {
            null
        }.also {
            // Logged at debug level on each call, null result included.
            Timber.d("Transformed  video url from $this to $it")
        }
    }
}
