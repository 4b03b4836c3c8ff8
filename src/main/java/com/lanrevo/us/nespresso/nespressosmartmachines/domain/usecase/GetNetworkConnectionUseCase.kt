/*
 * Exposes network connectivity from the connection manager, both as a one-off check and as a Flow.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase

import com.lanrevo.us.nespresso.nespressosmartmachines.util.NetworkConnectionManager

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

class GetNetworkConnectionUseCase @Inject constructor(
    private val networkConnectionManager: NetworkConnectionManager
) {

    fun isNetworkConnected() : Boolean = networkConnectionManager.isNetworkConnected()

    /**
     * filterNotNull drops null emissions, so collectors see only definite true or false values.
     */
    fun isNetworkConnectedFlow(): Flow<Boolean> = networkConnectionManager.isNetworkConnectedFlow.filterNotNull()
}
