/*
 * Looks up main loop data for a hardware version string in the asset repository; a null result is
 * passed through untouched, so callers handle the missing case.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.MainLoopData
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AssetRepository

import javax.inject.Inject

class GetLoopDataUseCase @Inject constructor(private val repository: AssetRepository) {
    operator fun invoke(hardwareVersion: String): MainLoopData? {
        return repository.getLoopData(hardwareVersion)
    }
}
