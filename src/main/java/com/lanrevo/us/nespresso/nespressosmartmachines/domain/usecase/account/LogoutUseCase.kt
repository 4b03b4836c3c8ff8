/*
 * Runs the account logout and publishes its outcome as a state flow. execute sets InProgress,
 * calls the repository's logout and maps success or each HttpError kind to a matching state. A
 * brute-force error with a positive wait stores a penalty end time in the repository and counts it
 * down each second; the penalty is then cleared and the state returns to Idle. init resumes a
 * countdown from an already stored end time.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

import com.lanrevo.nespresso.response.HttpError
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AccountDataRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.Locale
import javax.inject.Inject

class LogoutUseCase @Inject constructor(private val accountRepository: AccountDataRepository) {
    private val logoutState = MutableStateFlow<LogoutUseCaseState>(LogoutUseCaseState.Idle)
    fun watchLogoutState(): StateFlow<LogoutUseCaseState> = logoutState

    /**
     * Gives mm:ss under one hour and h:mm:ss otherwise, e.g. 125 gives "02:05" and 3725 gives
     * "1:02:05".
     */
    private fun formatDuration(seconds: Long): String =
        if (seconds < 3600) "%02d:%02d".format(Locale.getDefault(), (seconds % 3600) / 60, seconds % 60)
        else "%d:%02d:%02d".format(Locale.getDefault(), seconds / 3600, (seconds % 3600) / 60, seconds % 60)

    // Publishes a countdown every second until the stored penalty end time has passed
    private suspend fun trackBruteForcePenalty() {
        // With no stored end time the state is left as it is.
        val endDateTime = accountRepository.getBruteForcePenaltyEndDateTime() ?: return
        var currentTimeInMillis = System.currentTimeMillis()
        while (currentTimeInMillis < endDateTime) {
            // Integer division truncates, so 1500 ms left shows "00:01" and 999 ms shows "00:00".
            val remainingTimeSec = (endDateTime - currentTimeInMillis) / 1000
            logoutState.value = LogoutUseCaseState.BruteForceTimer(formatDuration(remainingTimeSec))
            delay(1000L)
            currentTimeInMillis = System.currentTimeMillis()
        }

        // Also runs at once when the end time has already passed, so an expired penalty is
        // cleared.
        accountRepository.clearBruteForcePenalty()
        logoutState.value = LogoutUseCaseState.Idle
    }

    suspend fun execute() {
        logoutState.value = LogoutUseCaseState.InProgress
        val response = accountRepository.logout()
        response.onSuccess { logoutState.value = LogoutUseCaseState.Success }
        response.onFailure {
            when (it) {
                is HttpError.BruteForceThreat -> logoutState.value = LogoutUseCaseState.BruteForceError(it.errorResponse)
                is HttpError.Forbidden -> logoutState.value = LogoutUseCaseState.Forbidden(it.errorResponse)
                is HttpError.NotFound -> logoutState.value = LogoutUseCaseState.NotFound(it.errorResponse)
                is HttpError.TooManyRequests -> logoutState.value = LogoutUseCaseState.TooManyRequests(it.errorResponse)
                is HttpError.ServerError -> logoutState.value = LogoutUseCaseState.ServerError(it.errorResponse)
                is HttpError.Unknown -> logoutState.value = LogoutUseCaseState.Unknown(it.errorsResponse.firstOrNull())
                else -> logoutState.value = LogoutUseCaseState.GenericError(null)
            }
            if (it is HttpError.BruteForceThreat) {
                val waitingSeconds = it.errorResponse?.waitingSeconds
                if (waitingSeconds != null && waitingSeconds > 0) {
                    // For example, 90 seconds stores now plus 90000 ms, and the first tick shows
                    // "01:30".
                    accountRepository.setBruteForcePenaltyEndDateTime(System.currentTimeMillis() + waitingSeconds * 1000)
                    // The first tick replaces BruteForceError, and execute does not return until
                    // the countdown ends.
                    trackBruteForcePenalty()
                }
            }
        }
    }

    suspend fun init() = trackBruteForcePenalty()
}
