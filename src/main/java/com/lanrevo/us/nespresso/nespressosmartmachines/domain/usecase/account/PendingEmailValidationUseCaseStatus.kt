/*
 * Says whether an email validation is still pending and, if so, for how long.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

interface PendingEmailValidationUseCaseStatus {
    /**
     * Remaining time is counted in milliseconds.
     */
    data class Pending(
        val remainingTimeMillis: Long
    ) : PendingEmailValidationUseCaseStatus

    data object NotPending : PendingEmailValidationUseCaseStatus
}
