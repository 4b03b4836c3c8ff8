/*
 * Reports whether an email validation started recently enough to still be pending, and if so how
 * long remains. It compares the clock's current time with the start time stored by
 * AccountDataRepository.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.clock.Clock
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AccountDataRepository
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class GetPendingEmailValidationStatusUseCase @Inject constructor(
    private val accountDataRepository: AccountDataRepository,
    private val clock: Clock
) {

    private val validityWindowMillis = TimeUnit.MINUTES.toMillis(20)

    operator fun invoke(): PendingEmailValidationUseCaseStatus {
        // If no start time is stored, it counts as 0. The elapsed time is then clock.now() itself.
        val elapsedTime = clock.now() - (accountDataRepository.getPendingEmailValidationTime() ?: 0L)
        // The range is half-open: an elapsed time of 0 or less, or of 20 minutes or more, gives
        // NotPending. For example, 5 minutes elapsed gives Pending with 15 minutes (900000 ms)
        // left.
        return if (elapsedTime in 1..<validityWindowMillis) {
            PendingEmailValidationUseCaseStatus.Pending(validityWindowMillis - elapsedTime)
        } else {
            PendingEmailValidationUseCaseStatus.NotPending
        }
    }
}
