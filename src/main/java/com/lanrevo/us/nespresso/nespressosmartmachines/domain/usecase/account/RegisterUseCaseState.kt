/*
 * Defines the closed set of states a registration flow can report: idle, in progress, success, or
 * one of several failure kinds. Most failures carry an optional ErrorResponse, which may be null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

import com.lanrevo.nespresso.response.ErrorResponse

/**
 * Being sealed, a when over these states can be exhaustive without an else branch, so adding a
 * state makes such whens fail to compile until it is handled.
 */
sealed class RegisterUseCaseState {
    data object Idle : RegisterUseCaseState()
    data object InProgress : RegisterUseCaseState()
    data object Success : RegisterUseCaseState()
    data class Forbidden(val errorResponse: ErrorResponse?) : RegisterUseCaseState()
    data class NotFound(val errorResponse: ErrorResponse?) : RegisterUseCaseState()
    data class BruteForceError(val errorResponse: ErrorResponse?) : RegisterUseCaseState()
    /**
     * This is the only failure that carries no ErrorResponse; it holds the remaining time as a
     * preformatted String.
     */
    data class BruteForceTimer(val remainingTime: String) : RegisterUseCaseState()
    data class GenericError(val errorResponse: ErrorResponse?) : RegisterUseCaseState()
    data class ServerError(val errorResponse: ErrorResponse?) : RegisterUseCaseState()
    data class TooManyRequests(val errorResponse: ErrorResponse?) : RegisterUseCaseState()
    data class Unknown(val errorResponse: ErrorResponse?) : RegisterUseCaseState()
    data class WrongCredentialsError(val errorResponse: ErrorResponse?) : RegisterUseCaseState()
    data class WrongStoreError(val errorResponse: ErrorResponse?) : RegisterUseCaseState()
}
