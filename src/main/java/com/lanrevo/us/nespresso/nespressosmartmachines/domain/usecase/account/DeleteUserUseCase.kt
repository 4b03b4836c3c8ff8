/*
 * Deletes the user account through the repository and reports the outcome as state objects on a
 * shared flow that callers collect through watchLoginState. execute maps each failure type to a
 * matching state. On a brute-force failure with a positive waiting time, it stores the penalty end
 * time and then suspends inside trackBruteForcePenalty. That loop emits the remaining time every
 * second, then clears the penalty and emits Idle. Collectors should subscribe before calling
 * execute, because the flow keeps no replay.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

import com.lanrevo.nespresso.response.HttpError
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AccountDataRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import java.util.Locale
import javax.inject.Inject

class DeleteUserUseCase @Inject constructor(
    private val accountDataRepository: AccountDataRepository
) {
    /**
     * With no replay or buffer, emit suspends until current collectors receive each state, and a
     * state emitted while nobody collects is lost.
     */
    private val stateFlow = MutableSharedFlow<DeleteUserUseCaseState>()

    private fun formatDuration(seconds: Long): String {
        val locale = Locale.getDefault()
        // Under an hour prints minutes and seconds, so 125 gives "02:05". Otherwise hours are
        // added, so 3725 gives "1:02:05".
        return if (seconds < 3600) {
            String.format(locale, "%02d:%02d",
                (seconds % 3600) / 60,
                seconds % 60)
        } else {
            val hours = seconds / 3600
            val minutes = (seconds % 3600) / 60
            val remainingSeconds = seconds % 60
            String.format(locale, "%d:%02d:%02d",
                hours,
                minutes,
                remainingSeconds)
        }
    }

    // Emits the remaining penalty time once per second, then clears the penalty and goes idle.
    private suspend fun trackBruteForcePenalty() {
        val penaltyEndDateTime = accountDataRepository.getBruteForcePenaltyEndDateTime()
        
        // With no stored end time, this returns without clearing anything or emitting Idle.
        if (penaltyEndDateTime == null) {
            return
        }
        
        var currentTimeMillis = System.currentTimeMillis()
        
        while (currentTimeMillis < penaltyEndDateTime) {
            // Integer division drops partial seconds, so 2500 ms remaining shows as "00:02".
            val remainingTime = (penaltyEndDateTime - currentTimeMillis) / 1000
            val formattedTime = formatDuration(remainingTime)
            stateFlow.emit(
                DeleteUserUseCaseState.BruteForceTimer(formattedTime)
            )
            
            // The clock is re-read after each delay rather than counting ticks, so drift in delay
            // does not stretch the penalty.
            delay(1000)
            
            currentTimeMillis = System.currentTimeMillis()
        }
        
        accountDataRepository.clearBruteForcePenalty()
        stateFlow.emit(DeleteUserUseCaseState.Idle)
    }

    suspend fun execute() {
        accountDataRepository
            .deleteUser()
            .onSuccess {
                stateFlow.emit(DeleteUserUseCaseState.Success)
            }
            .onFailure { exception ->
                val state = when (exception) {
                    is HttpError.BruteForceThreat -> {
                        DeleteUserUseCaseState.BruteForceError(
                            errorResponse = exception.errorResponse
                        )
                    }

                    is HttpError.Forbidden -> {
                        DeleteUserUseCaseState.Forbidden(
                            errorResponse = exception.errorResponse
                        )
                    }

                    is HttpError.NotFound -> {
                        DeleteUserUseCaseState.NotFound(
                            errorResponse = exception.errorResponse
                        )
                    }

                    is HttpError.TooManyRequests -> {
                        DeleteUserUseCaseState.TooManyRequests(
                            errorResponse = exception.errorResponse
                        )
                    }

                    is HttpError.ServerError -> {
                        DeleteUserUseCaseState.ServerError(
                            errorResponse = exception.errorResponse
                        )
                    }

                    is HttpError.Unknown -> {
                        // Only the first entry of the error list is passed on, and it is null when
                        // the list is empty.
                        DeleteUserUseCaseState.Unknown(
                            errorResponse = exception.errorsResponse.firstOrNull()
                        )
                    }

                    else -> {
                        DeleteUserUseCaseState.GenericError(
                            errorResponse = null
                        )
                    }
                }

                stateFlow.emit(state)
                
                // The error state is emitted first, so collectors see BruteForceError before the
                // timer ticks. Because the countdown runs inline, execute does not return until
                // the penalty ends.
                if (exception is HttpError.BruteForceThreat) {
                    val waitingSeconds = exception.errorResponse?.waitingSeconds
                    if (waitingSeconds != null && waitingSeconds > 0) {
                        // Waiting seconds become milliseconds from now, so 30 seconds gives now
                        // plus 30000.
                        val penaltyEndDateTime = System.currentTimeMillis() + (waitingSeconds * 1000)
                        accountDataRepository.setBruteForcePenaltyEndDateTime(penaltyEndDateTime)
                        trackBruteForcePenalty()
                    }
                }
            }
    }

    /**
     * Returns the same flow typed as read-only, so callers can collect but not emit.
     */
    fun watchLoginState(): SharedFlow<DeleteUserUseCaseState> {
        return stateFlow
    }
}
