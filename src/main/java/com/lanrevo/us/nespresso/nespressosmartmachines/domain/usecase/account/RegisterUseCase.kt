/*
 * Holds the outcome in a StateFlow that starts Idle. execute sets InProgress, waits for the
 * repository, then replaces it with one result state. Collectors always see the latest outcome,
 * and a new run overwrites the previous one.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

import androidx.appcompat.app.AppCompatActivity
import com.lanrevo.nespresso.response.ErrorReason
import com.lanrevo.nespresso.response.HttpError
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AccountDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Runs the registration (native or web, decided by the sign-in library) and reports its outcome
 * through watchRegisterState, with the HTTP errors mapped as for a login.
 */
class RegisterUseCase @Inject constructor(private val accountRepository: AccountDataRepository) {
    /**
     * Lives as long as this use case instance, so a collector that subscribes later still gets the
     * last outcome.
     */
    private val registerState = MutableStateFlow<RegisterUseCaseState>(RegisterUseCaseState.Idle)

    suspend fun execute(activity: AppCompatActivity, legalUrl: String) {
        registerState.value = RegisterUseCaseState.InProgress
        val exception = accountRepository.register(activity, legalUrl).exceptionOrNull()
        // Branches are tried in order. An Unauthorized with any other reason, or with no error
        // response, matches neither Unauthorized branch and ends as GenericError(null), as does
        // any exception that is not an HttpError listed here.
        registerState.value = when {
            exception == null -> RegisterUseCaseState.Success
            exception is HttpError.Unauthorized && exception.errorResponse?.errorReason == ErrorReason.BAD_TOKEN ->
                RegisterUseCaseState.WrongCredentialsError(exception.errorResponse)
            exception is HttpError.Unauthorized && exception.errorResponse?.errorReason == ErrorReason.WRONG_STORE ->
                RegisterUseCaseState.WrongStoreError(exception.errorResponse)
            exception is HttpError.BruteForceThreat -> RegisterUseCaseState.BruteForceError(exception.errorResponse)
            exception is HttpError.Forbidden -> RegisterUseCaseState.Forbidden(exception.errorResponse)
            exception is HttpError.NotFound -> RegisterUseCaseState.NotFound(exception.errorResponse)
            exception is HttpError.TooManyRequests -> RegisterUseCaseState.TooManyRequests(exception.errorResponse)
            exception is HttpError.ServerError -> RegisterUseCaseState.ServerError(exception.errorResponse)
            // Unknown keeps only the first of its error responses, or null when that list is
            // empty.
            exception is HttpError.Unknown -> RegisterUseCaseState.Unknown(exception.errorsResponse.firstOrNull())
            else -> RegisterUseCaseState.GenericError(null)
        }
    }

    fun watchRegisterState(): StateFlow<RegisterUseCaseState> = registerState
}
