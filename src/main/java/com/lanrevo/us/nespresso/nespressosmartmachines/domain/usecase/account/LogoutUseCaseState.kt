/*
 * Models the states a logout flow can be in, from Idle and InProgress through Success or one of
 * several failure kinds. Being sealed, an exhaustive when over it needs one branch per subclass.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

import com.lanrevo.nespresso.response.ErrorResponse

sealed class LogoutUseCaseState {
    data object Idle : LogoutUseCaseState()
    data object InProgress : LogoutUseCaseState()
    data class NotFound(
        val errorResponse: ErrorResponse?
    ) : LogoutUseCaseState()

    data class ServerError(
        val errorResponse: ErrorResponse?
    ) : LogoutUseCaseState()

    data class TooManyRequests(
        val errorResponse: ErrorResponse?
    ) : LogoutUseCaseState()

    data class Forbidden(
        val errorResponse: ErrorResponse?
    ) : LogoutUseCaseState()

    data class BruteForceError(
        val errorResponse: ErrorResponse?
    ) : LogoutUseCaseState()

    /**
     * Unlike the other failure states, it holds no ErrorResponse, only the remaining time already
     * formatted as text.
     */
    data class BruteForceTimer(
        val remainingTime: String,
    ) : LogoutUseCaseState()

    data class GenericError(
        val errorResponse: ErrorResponse?
    ) : LogoutUseCaseState()

    data class Unknown(
        val errorResponse: ErrorResponse?
    ) : LogoutUseCaseState()

    data object Success : LogoutUseCaseState()
}
