/*
 * Outcomes of WiFi status notification: idle before any result, a possibly null status on success,
 * or optional error text.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.WiFiStatus

sealed class NotifyWiFiStatusUseCaseState {
    data object Idle : NotifyWiFiStatusUseCaseState()
    data class Success(val wiFiStatus: WiFiStatus?): NotifyWiFiStatusUseCaseState()
    data class Error(val errorResponse: String?): NotifyWiFiStatusUseCaseState()
}
