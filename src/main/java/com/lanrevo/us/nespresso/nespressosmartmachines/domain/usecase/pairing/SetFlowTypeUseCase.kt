/*
 * Passes a nullable pairing flow type straight to the pairing repository, unchanged, with no
 * result or state kept here.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository

import javax.inject.Inject

class SetFlowTypeUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
) {
    fun execute(flow: String?) {
        pairingRepository.setFlowType(flow)
    }
}
