/*
 * States a WiFi-settings fetch passes through; Success and Error carry the possibly null details
 * or error text from the response.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.IoTWiFiDetails

sealed class GetWiFiSettingsUseCaseState {
    data object Idle : GetWiFiSettingsUseCaseState()
    data object Loading : GetWiFiSettingsUseCaseState()
    data class Success(val wifiDetails: IoTWiFiDetails?): GetWiFiSettingsUseCaseState()
    data class Error(val errorResponse: String?): GetWiFiSettingsUseCaseState()
}
