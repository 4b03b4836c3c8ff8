/*
 * States of the market id request. Success carries the repository's nullable Boolean, and Error
 * carries a nullable NNThrowable.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.NNThrowable

sealed class SetMarketIdUseCaseState {
    object Idle : SetMarketIdUseCaseState()
    object Loading : SetMarketIdUseCaseState()
    data class Error(val errorResponse: NNThrowable?) : SetMarketIdUseCaseState()
    data class Success(val marketIdSet: Boolean?) : SetMarketIdUseCaseState()
}
