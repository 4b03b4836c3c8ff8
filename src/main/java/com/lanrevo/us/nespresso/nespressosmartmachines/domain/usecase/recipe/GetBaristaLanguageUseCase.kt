/*
 * Fetches the language of a named machine through the pairing repository and turns the resource
 * result into a nullable string.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe

import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository

import javax.inject.Inject

class GetBaristaLanguageUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
) {

    suspend fun execute(machineName: String): String? {
        val resource = pairingRepository.getLanguage(machineName)

        // An ERROR status yields null, and a SUCCESS carrying null data also yields null, so
        // callers cannot tell a failure from an empty success.
        return when(resource.status){
            Resource.Status.SUCCESS -> resource.data
            Resource.Status.ERROR -> null
        }
    }
}
