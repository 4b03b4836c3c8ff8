/*
 * Holds a news subscription flag plus a plain list of contact channels.
 */
package com.lanrevo.nespresso.model.user

data class ContactPreferences(
    val newsSubscription: Boolean,
    val contactMeans: List<ContactMeans>
)
