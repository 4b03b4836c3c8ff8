/*
 * Progress states for setting a market id: Idle, Loading, Success with a nullable Boolean flag,
 * and Error with an optional NNThrowable.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.NNThrowable

sealed class SetMarketIdUseCaseState {
    data object Idle : SetMarketIdUseCaseState()
    data object Loading : SetMarketIdUseCaseState()
    data class Success(val marketIdSet: Boolean?): SetMarketIdUseCaseState()

    data class Error(val errorResponse: NNThrowable?): SetMarketIdUseCaseState()
}
