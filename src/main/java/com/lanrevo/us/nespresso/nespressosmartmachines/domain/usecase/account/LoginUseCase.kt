/*
 * Turns the repository's login result into one observable login state and gives each failure kind
 * its own state. When a brute-force rejection carries a positive wait, the penalty end time is
 * stored in the repository and counted down in place. The countdown publishes the remaining time
 * each second, then clears the penalty and returns to Idle. init resumes a stored countdown, and
 * watchLoginState exposes the same flow that execute and the countdown write to.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

import com.lanrevo.nespresso.response.ErrorReason
import com.lanrevo.nespresso.response.HttpError
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AccountDataRepository
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LoginUseCase @Inject constructor(private val accountRepository: AccountDataRepository) {
    private val loginState = MutableStateFlow<LoginUseCaseState>(LoginUseCaseState.Idle)

    suspend fun execute(email: String, password: String) {
        // Set before the suspending repository call, so observers see progress while the request
        // runs.
        loginState.value = LoginUseCaseState.InProgress
        val result = accountRepository.login(email, password)
        result.takeIf { it.isSuccess }?.let { loginState.value = LoginUseCaseState.Success }
        result.takeIf { it.isFailure }?.let {
            val exception = result.exceptionOrNull()
            loginState.value = when {
                // The Unauthorized cases match on errorReason in this order. An Unauthorized with
                // another reason or no errorResponse falls through to GenericError.
                exception is HttpError.Unauthorized && exception.errorResponse?.errorReason == ErrorReason.BAD_TOKEN ->
                    LoginUseCaseState.WrongCredentialsError(exception.errorResponse)
                exception is HttpError.Unauthorized && exception.errorResponse?.errorReason == ErrorReason.WRONG_STORE ->
                    LoginUseCaseState.WrongStoreError(exception.errorResponse)
                exception is HttpError.Unauthorized && exception.errorResponse?.errorReason == ErrorReason.INACTIVE_ACCOUNT ->
                    LoginUseCaseState.InactiveAccount(exception.errorResponse)
                exception is HttpError.BruteForceThreat ->
                    LoginUseCaseState.BruteForceError(exception.errorResponse)
                exception is HttpError.Forbidden ->
                    LoginUseCaseState.Forbidden(exception.errorResponse)
                exception is HttpError.NotFound ->
                    LoginUseCaseState.NotFound(exception.errorResponse)
                exception is HttpError.TooManyRequests ->
                    LoginUseCaseState.TooManyRequests(exception.errorResponse)
                exception is HttpError.ServerError ->
                    LoginUseCaseState.ServerError(exception.errorResponse)
                // Unknown holds a list of responses. Only the first is kept, or null when the list
                // is empty.
                exception is HttpError.Unknown ->
                    LoginUseCaseState.Unknown(exception.errorsResponse.firstOrNull())
                else ->
                    LoginUseCaseState.GenericError(null)
            }
            (exception as? HttpError.BruteForceThreat)?.run {
                // A missing, zero or negative waitingSeconds stores no penalty, so BruteForceError
                // stays the final state.
                errorResponse?.waitingSeconds?.takeIf { waitingSeconds -> waitingSeconds > 0 }?.let { waitingSeconds ->
                    val endTime = System.currentTimeMillis() + (waitingSeconds * 1000)
                    accountRepository.setBruteForcePenaltyEndDateTime(endTime)
                    // Runs after the end time is stored because the countdown reads it back. It
                    // replaces BruteForceError with timer states, so execute does not return until
                    // the penalty ends.
                    trackBruteForcePenalty()
                }
            }
        }
    }

    // Publishes the remaining penalty time once per second until the stored end time has passed
    suspend fun trackBruteForcePenalty() {
        // When no end time is stored, nothing is published and the state is left as it was.
        accountRepository.getBruteForcePenaltyEndDateTime()?.let { endDateTime ->
            var currentDateTime = System.currentTimeMillis()
            while (currentDateTime < endDateTime) {
                // Integer division truncates, so 1500 ms left shows as 00:01.
                val secondsLeft = (endDateTime - currentDateTime) / 1000
                loginState.value = LoginUseCaseState.BruteForceTimer(remainingTime = formatDuration(secondsLeft))
                // If the coroutine is cancelled here, the clear below is skipped and the stored
                // end time stays for init to resume.
                delay(1000)
                currentDateTime = System.currentTimeMillis()
            }
            accountRepository.clearBruteForcePenalty()
            loginState.value = LoginUseCaseState.Idle
        }
    }

    private fun formatDuration(totalSeconds: Long): String {
        // Under an hour 125 seconds gives "02:05", while 3725 seconds gives "1:02:05".
        return if (totalSeconds < 3600) {
            val minutes = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        } else {
            val hours = totalSeconds / 3600
            val minutes = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60
            String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
        }
    }

    fun watchLoginState(): StateFlow<LoginUseCaseState> = loginState

    /**
     * Resumes the countdown for a penalty that is still stored in the repository.
     */
    suspend fun init() = trackBruteForcePenalty()
}
