/*
 * Three Boolean flags and two String fields, all non-null, compared by value.
 */
package com.lanrevo.nespresso.model.store

data class PassbookSettings(
    val enabled: Boolean,
    val notificationEnabled: Boolean,
    val notificationLastUpdate: String,
    val noticeConfirmationDisplayed: Boolean,
    val notificationMessage: String
)
