/*
 * Returns the cup customization table from the asset repository as it is; a null result passes
 * straight through, so callers must handle missing data.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.CupCustomizationTableResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AssetRepository

import javax.inject.Inject

class GetCupCustomizationTableUseCase @Inject constructor(private val repository: AssetRepository) {
    fun execute(): CupCustomizationTableResponse? {
        return repository.getCupCustomizationTableData()
    }
}
