/*
 * Closed set of states for setting Wi-Fi, so an exhaustive when over it must handle all four
 * cases.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.NNThrowable

sealed class SetWiFiSettingsUseCaseState {
    data object Idle : SetWiFiSettingsUseCaseState()
    data object Loading : SetWiFiSettingsUseCaseState()
    /**
     * The flag is nullable, so a Success can carry no value, and readers must handle null.
     */
    data class Success(val wifiSet: Boolean?) : SetWiFiSettingsUseCaseState()
    data class Error(val errorResponse: NNThrowable?) : SetWiFiSettingsUseCaseState()
}
