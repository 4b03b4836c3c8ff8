package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.helper.MarketFeaturesHelper
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AssetRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
import timber.log.Timber
import javax.inject.Inject

/**
 * Use case to check if the current market has a specific permission/feature
 */
class IsMarketFeatureAvailableUseCase @Inject constructor(
    private val assetRepository: AssetRepository,
    private val environmentRepository: EnvironmentRepository
) {
    /**
     * Checks if the current market has the specified permission
     * @param permissionType The type of permission to check
     * @return true if the current market has the permission, false otherwise
     */
    operator fun invoke(permissionType: String): Boolean {
        // A missing feature string means no market has any feature, so the check fails closed with
        // false.
        val marketString = assetRepository.getMarketFeatures()
        Timber.d("marketString: $marketString")

        if (marketString == null) return false

        return try {
            val availableMarkets = MarketFeaturesHelper.parseMarketsFromJson(
                marketString,
                permissionType
            )
            // The location is lowercased before the lookup, so a match depends on the parsed list
            // holding lowercase market names.
            val currentMarket = environmentRepository.environment.location.lowercase()

            Timber.d("Current market: $currentMarket, Available markets for $permissionType: $availableMarkets")

            availableMarkets.contains(currentMarket)
        } catch (e: Exception) {
            Timber.e(e, "Error checking market availability for $permissionType")
            false
        }
    }
}
