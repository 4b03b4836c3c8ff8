/*
 * Passes a deeplink string unchanged to the repository's processDeeplink, with no checks and no
 * result returned.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AdjustRepository

import javax.inject.Inject

class AdjustUseCase @Inject constructor(private val repository: AdjustRepository) {
    operator fun invoke(deeplink: String) {
        repository.processDeeplink(deeplink)
    }
}
