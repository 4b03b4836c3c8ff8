/*
 * States of the WiFi scan: Idle before any request, Loading while it runs, then Success with a
 * nullable list of scan results or Error with a nullable NNThrowable.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.IoTWifiScanResult
import com.lanrevo.us.nespresso.iot.model.NNThrowable

sealed class GetWiFiNetworksUseCaseState {
    data object Idle : GetWiFiNetworksUseCaseState()
    data object Loading : GetWiFiNetworksUseCaseState()
    data class Success(val wifiNetworks: List<IoTWifiScanResult>?) : GetWiFiNetworksUseCaseState()
    data class Error(val errorResponse: NNThrowable?) : GetWiFiNetworksUseCaseState()
}
