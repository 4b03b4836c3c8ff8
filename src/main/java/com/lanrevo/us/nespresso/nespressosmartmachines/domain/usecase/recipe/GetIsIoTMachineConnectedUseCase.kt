/*
 * Turns the pairing repository's connection check for a named machine into a plain Boolean, so an
 * error status or a missing success value both become false.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe

import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject

class GetIsIoTMachineConnectedUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
) {

    fun execute(machineName: String): Boolean {
        val response = pairingRepository.isConnected(machineName)
        return when (response.status) {
            Resource.Status.SUCCESS -> {
                // A success that carries null data still counts as not connected.
                response.data ?: false
            }

            Resource.Status.ERROR -> {
                false
            }
        }
    }
}
