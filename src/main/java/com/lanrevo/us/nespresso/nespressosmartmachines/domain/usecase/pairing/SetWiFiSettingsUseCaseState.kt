/*
 * States published by SetWiFiSettingsUseCase: Success holds the repository's nullable Boolean
 * result, and Error holds an optional NNThrowable.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.NNThrowable

sealed class SetWiFiSettingsUseCaseState {
    data object Idle : SetWiFiSettingsUseCaseState()
    data object Loading : SetWiFiSettingsUseCaseState()
    data class Success(val wifiSet: Boolean?): SetWiFiSettingsUseCaseState()

    data class Error(val errorResponse: NNThrowable?): SetWiFiSettingsUseCaseState()
}
