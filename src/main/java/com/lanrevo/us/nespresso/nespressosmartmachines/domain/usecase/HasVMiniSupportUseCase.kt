/*
 * Decides whether the current environment location is in a fixed list of lowercase country codes.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository

import javax.inject.Inject

class HasVMiniSupportUseCase @Inject constructor(
    private val environmentRepository: EnvironmentRepository
) {
    private val supportedCountries = listOf(
        "us", "ca", "kr", "be", "cz", "gr", "hu", "lu", "pl", "pt", "ro", "sk",
        "at", "ch", "de", "dk", "es", "fr", "uk", "ie", "it", "mx", "nl", "no", "se", "au", "nz", "jp"
    )

    operator fun invoke(): Boolean {
        // The location is lowercased before the lookup, so "US" matches "us"; any code that is not
        // in the list gives false.
        return supportedCountries.contains(environmentRepository.environment.location.lowercase())
    }
}
