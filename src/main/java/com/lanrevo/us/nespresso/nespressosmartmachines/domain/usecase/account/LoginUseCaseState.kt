/*
 * Models the outcome of a login attempt as a closed set of states: three payload-free stages
 * (idle, in progress, success) and failure variants that each carry a nullable ErrorResponse, so a
 * `when` over the sealed type must cover every case.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

import com.lanrevo.nespresso.response.ErrorResponse

sealed class LoginUseCaseState {
    data object Idle : LoginUseCaseState()
    data object InProgress : LoginUseCaseState()
    data object Success : LoginUseCaseState()
    data class WrongStoreError(val errorResponse: ErrorResponse?) : LoginUseCaseState()
    data class BruteForceError(val errorResponse: ErrorResponse?) : LoginUseCaseState()
    /**
     * The only variant whose payload is not an ErrorResponse; it carries the remaining time
     * already as a String.
     */
    data class BruteForceTimer(val remainingTime: String) : LoginUseCaseState()
    data class InactiveAccount(val errorResponse: ErrorResponse?) : LoginUseCaseState()
    data class  NotFound(val errorResponse: ErrorResponse?) : LoginUseCaseState()
    data class TooManyRequests(val errorResponse: ErrorResponse?) : LoginUseCaseState()
    data class ServerError(val errorResponse: ErrorResponse?) : LoginUseCaseState()
    data class GenericError(val errorResponse: ErrorResponse?) : LoginUseCaseState()
    data class Forbidden(val errorResponse: ErrorResponse?) : LoginUseCaseState()
    data class Unknown(val errorResponse: ErrorResponse?) : LoginUseCaseState()
    data class WrongCredentialsError(val errorResponse: ErrorResponse?) : LoginUseCaseState()
}
