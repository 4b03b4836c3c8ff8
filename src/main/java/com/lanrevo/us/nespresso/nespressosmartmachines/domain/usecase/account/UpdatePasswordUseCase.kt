/*
 * Runs a password change and reports its outcome through one state flow, which callers read from
 * watchUpdatePasswordState. execute sets InProgress, calls the repository, and maps success or
 * each HttpError type to a matching state. A brute-force failure with a positive wait stores a
 * penalty end time and then counts down once a second, emitting BruteForceTimer states until that
 * time passes. After that it clears the penalty and returns to Idle. init resumes the countdown
 * for a penalty stored earlier, and it suspends until that penalty ends.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

import com.lanrevo.nespresso.response.HttpError
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentEnvironmentDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AccountDataRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.Locale
import javax.inject.Inject

class UpdatePasswordUseCase @Inject constructor(
    private val accountDataRepository: AccountDataRepository,
    private val environmentDataSource: PersistentEnvironmentDataSource
) {

    /**
     * Read once, when the use case is built, and sent with every update request.
     */
    val country = environmentDataSource.environmentData.location
    private val state: MutableStateFlow<UpdatePasswordUseCaseState> =
        MutableStateFlow(UpdatePasswordUseCaseState.Idle)

    suspend fun init() {
        trackBruteForcePenalty()
    }

    fun watchUpdatePasswordState(): StateFlow<UpdatePasswordUseCaseState> = state

    suspend fun execute(
        oldPassword: String,
        newPassword: String
    ) {
        state.value = UpdatePasswordUseCaseState.InProgress
        accountDataRepository.updatePassword(oldPassword, newPassword, country)
            .onSuccess {
                state.value = UpdatePasswordUseCaseState.Success
            }.onFailure {
                state.value = when (it) {
                    is HttpError.BruteForceThreat -> {
                        UpdatePasswordUseCaseState.BruteForceError(errorResponse = it.errorResponse)
                    }
                    is HttpError.Forbidden -> {
                        UpdatePasswordUseCaseState.Forbidden(errorResponse = it.errorResponse)
                    }
                    is HttpError.NotFound -> {
                        UpdatePasswordUseCaseState.NotFound(errorResponse = it.errorResponse)
                    }
                    is HttpError.TooManyRequests -> {
                        UpdatePasswordUseCaseState.TooManyRequests(errorResponse = it.errorResponse)
                    }
                    is HttpError.ServerError -> {
                        UpdatePasswordUseCaseState.ServerError(errorResponse = it.errorResponse)
                    }
                    is HttpError.Unknown -> {
                        // Unknown carries a list of error responses, and only the first is kept,
                        // or null if the list is empty.
                        UpdatePasswordUseCaseState.Unknown(errorResponse = it.errorsResponse.firstOrNull())
                    }
                    else -> UpdatePasswordUseCaseState.GenericError(null)
                }

                // A brute-force response with a positive wait starts the countdown
                if (it is HttpError.BruteForceThreat) {
                    // A wait of 90 seconds gives an end time of the current millis plus 90000.
                    it.errorResponse?.waitingSeconds
                        ?.takeIf { waitingSeconds -> waitingSeconds > 0 }
                        ?.let { waitingSeconds ->
                            accountDataRepository.setBruteForcePenaltyEndDateTime(
                                System.currentTimeMillis() + (waitingSeconds * 1000)
                            )
                            // This suspends execute for the whole penalty, so the caller's
                            // coroutine stays busy until the countdown ends.
                            trackBruteForcePenalty()
                        }
                }
            }
    }

    private suspend fun trackBruteForcePenalty() {
        accountDataRepository.getBruteForcePenaltyEndDateTime()?.let { penaltyEndDateTime ->
            while (true) {
                val now = System.currentTimeMillis()
                if (now >= penaltyEndDateTime) {
                    break
                }
                // Integer division truncates, so 1500 ms left shows as 00:01 and the last part of
                // a second shows as 00:00.
                val remainingSeconds = (penaltyEndDateTime - now) / 1000L
                state.value = UpdatePasswordUseCaseState.BruteForceTimer(formatDuration(remainingSeconds))
                delay(1000)
            }
            // Clearing the stored end time keeps a later init from restarting a countdown that has
            // already finished.
            accountDataRepository.clearBruteForcePenalty()
            state.value = UpdatePasswordUseCaseState.Idle
        }
    }

    // mm:ss below one hour, h:mm:ss from one hour on
    private fun formatDuration(durationSeconds: Long): String =
        if (durationSeconds < 3600) {
            // For example, 125 seconds gives 02:05.
            val minutesLeft = (durationSeconds % 3600) / 60
            val secondsLeft = (durationSeconds % 3600) % 60
            String.format(Locale.getDefault(), "%02d:%02d", minutesLeft, secondsLeft)
        } else {
            // For example, 3725 seconds gives 1:02:05.
            val hours = durationSeconds / 3600
            val minutes = (durationSeconds % 3600) / 60
            val seconds = (durationSeconds % 3600) % 60
            String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
        }
}
