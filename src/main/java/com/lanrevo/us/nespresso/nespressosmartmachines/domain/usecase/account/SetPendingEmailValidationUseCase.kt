/*
 * Stores the current time from the injected Clock in the account repository as the moment an email
 * validation became pending.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.clock.Clock
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AccountDataRepository

import javax.inject.Inject

class SetPendingEmailValidationUseCase @Inject constructor(
    private val accountDataRepository: AccountDataRepository,
    private val clock: Clock
) {
    /**
     * Takes no arguments because the timestamp comes from clock.now(), so a fixed Clock in tests
     * fixes the stored value.
     */
    operator fun invoke() {
        accountDataRepository.setPendingEmailValidationTime(clock.now())
    }

}
