/*
 * Every field is nullable, including the collapse list, so readers must handle each absent value.
 */
package com.lanrevo.nespresso.model.cms

data class LockedAccountContentPayload(
    val title: String?,
    val loginBlockedMessage: String?,
    val mobileLoginBlockedMessage: String?,
    val goToHomePageButtonText: String?,
    val homePageUrl: String?,
    val collapses: List<Collapse>?
)
