/*
 * Sets a language on the named machine through the pairing repository and returns only the
 * resource's data, so the status and error details are dropped.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject

class SetBaristaLanguageUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
) {
    suspend fun execute(machineName: String, languageCode: String): Boolean? {
        return pairingRepository.setLanguage(machineName, languageCode).data
    }
}
