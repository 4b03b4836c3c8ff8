package com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.store

import com.google.gson.annotations.SerializedName
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment.Currency
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment.Language

/**
 *
 * Store class represents country/currency/language availability for the specific store
 */
data class Store(
    @SerializedName("country") val location: String,
    val currency: Currency,
    val id: String,
    val languages: List<Language>,
    val isMockDataEnabled: List<Boolean>,
    @SerializedName("push_notifications_settings")
    val pushNotificationsSettings: List<String>
)
