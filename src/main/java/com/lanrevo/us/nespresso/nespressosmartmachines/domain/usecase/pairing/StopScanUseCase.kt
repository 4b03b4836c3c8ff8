/*
 * Stops scanning by passing the call to the pairing repository; callers invoke the injected
 * instance like a function, and it returns nothing.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository

import javax.inject.Inject

class StopScanUseCase @Inject constructor(
  private val pairingRepository: PairingRepository
) {
  operator fun invoke() {
    pairingRepository.stopScan()
  }
}
