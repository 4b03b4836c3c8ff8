/*
 * Request form of ContactPreferences, carrying per-channel ContactMeansRequest entries instead of
 * bare channels.
 */
package com.lanrevo.nespresso.model.user

data class ContactPreferencesRequest(
    val newsSubscription: Boolean,
    val contactMeans: List<ContactMeansRequest>
)
