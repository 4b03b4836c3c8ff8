/*
 * Holds every state a password update can be in as a closed set: idle, in-progress and success
 * objects, error cases each carrying an optional ErrorResponse, and a brute-force timer. Because
 * the class is sealed, a when over it can cover every case without an else branch.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

import com.lanrevo.nespresso.response.ErrorResponse

sealed class UpdatePasswordUseCaseState {
    data object Idle : UpdatePasswordUseCaseState()
    data object InProgress : UpdatePasswordUseCaseState()
    data object Success : UpdatePasswordUseCaseState()

    /**
     * Each error case keeps its ErrorResponse nullable, so a handler must cope with a failure that
     * has no response body.
     */
    data class Unknown(val errorResponse: ErrorResponse?) : UpdatePasswordUseCaseState()
    data class Forbidden(val errorResponse: ErrorResponse?) : UpdatePasswordUseCaseState()
    data class TooManyRequests(val errorResponse: ErrorResponse?) : UpdatePasswordUseCaseState()
    data class NotFound(val errorResponse: ErrorResponse?) : UpdatePasswordUseCaseState()
    data class ServerError(val errorResponse: ErrorResponse?) : UpdatePasswordUseCaseState()
    data class GenericError(val errorResponse: ErrorResponse?) : UpdatePasswordUseCaseState()

    /**
     * The remaining time is held as a String, ready to show as given.
     */
    data class BruteForceTimer(val remainingTime: String) : UpdatePasswordUseCaseState()
    data class BruteForceError(val errorResponse: ErrorResponse?) : UpdatePasswordUseCaseState()
}
