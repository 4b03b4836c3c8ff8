/*
 * Returns the list of legal types that the asset repository gives for a region, passing the region
 * string unchanged.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AssetRepository

import javax.inject.Inject

class GetLegalsTypeUseCase @Inject constructor(private val repository: AssetRepository) {
    operator fun invoke(region: String): List<String> {
        return repository.getLegalsType(region)
    }
}
