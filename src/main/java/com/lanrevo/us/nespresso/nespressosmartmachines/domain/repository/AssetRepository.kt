/*
 * Supplies configuration and content assets. The proactive rating config comes from a suspend call
 * and is never null. Loop data, the instructions video, the cup customization table, machine care
 * data and market features are read synchronously and may come back null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.CupCustomizationTableResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.InstructionsVideoResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.MachineCareResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.MainLoopData
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.ProactiveRatingRemoteConfig

interface AssetRepository {
    suspend fun getProactiveRatingRemoteConfig(): ProactiveRatingRemoteConfig
    /**
     * Loop data is chosen by the hardware version string.
     */
    fun getLoopData(hardwareVersion: String): MainLoopData?
    fun getLegalsType(region: String): List<String>
    fun getInstructionsVideoData(): InstructionsVideoResponse?
    fun getCupCustomizationTableData(): CupCustomizationTableResponse?
    fun getMachineCareData(): MachineCareResponse?
    fun getMarketFeatures(): String?
}
