/*
 * Asks to accept or decline one contact channel, tagged with a ChangeType.
 */
package com.lanrevo.nespresso.model.user

data class ContactMeansRequest(
    val name: ContactMeans,
    val accepted: Boolean,
    val changeType: ChangeType
)
