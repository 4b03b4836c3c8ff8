/*
 * Defines every outcome a delete-user request can report to its observers. Idle, InProgress and
 * Success carry no data. Each error variant carries the server's ErrorResponse, which may be null.
 * BruteForceTimer carries only the remaining wait as a String. Because the class is sealed, a
 * `when` over these states must handle each subtype or have an else branch.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

import com.lanrevo.nespresso.response.ErrorResponse

sealed class DeleteUserUseCaseState {
    data object Idle : DeleteUserUseCaseState()
    data object InProgress : DeleteUserUseCaseState()
    data object Success : DeleteUserUseCaseState()
    data class NotFound(val errorResponse: ErrorResponse?) : DeleteUserUseCaseState()
    data class Unknown(val errorResponse: ErrorResponse?) : DeleteUserUseCaseState()
    data class BruteForceError(val errorResponse: ErrorResponse?) : DeleteUserUseCaseState()
    data class BruteForceTimer(val remainingTime: String) : DeleteUserUseCaseState()
    data class Forbidden(val errorResponse: ErrorResponse?) : DeleteUserUseCaseState()
    data class TooManyRequests(val errorResponse: ErrorResponse?) : DeleteUserUseCaseState()
    data class GenericError(val errorResponse: ErrorResponse?) : DeleteUserUseCaseState()
    data class ServerError(val errorResponse: ErrorResponse?) : DeleteUserUseCaseState()
}
