/*
 * Resolves the machine care sections for one appliance type from the asset repository's machine
 * care data. execute fetches the response and hands it to buildConfiguration. That method merges
 * the default settings with the appliance's own flow keys through mergeSettings, then uses each
 * resulting key to look up a Section in the response's sections map. Every step tolerates null, so
 * a missing response, an unknown appliance type or an unmatched key yields a null field rather
 * than an error.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.ApplianceFlowKeys
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.MachineCareConfiguration
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.MachineCareResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.Section
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.Settings
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AssetRepository

import javax.inject.Inject

class GetMachineCareConfigurationUseCase @Inject constructor(
    private val repository: AssetRepository
) {
    fun execute(applianceType: String): MachineCareConfiguration {
        return buildConfiguration(
            repository.getMachineCareData(),
            applianceType
        )
    }

    private fun buildConfiguration(
        machineCareResponse: MachineCareResponse?,
        applianceType: String
    ): MachineCareConfiguration {
        // applianceTypes is looked up with the applianceType string exactly as passed; no case
        // normalisation happens, so a mismatched key falls back entirely to the default settings.
        val applianceConfiguration = machineCareResponse?.applianceTypes?.get(applianceType)
        val machineCareSections: Map<String, Section>? = machineCareResponse?.sections
        val machineCareSettings = machineCareResponse?.settings
        // Without settings there are no keys to look up, so every section in the result is null
        // even when the sections map is filled.
        val configurationSettings = machineCareSettings?.let {
            mergeSettings(
                it,
                applianceConfiguration
            )
        }
        // Each field takes the section whose name equals the merged key; for example, a merged
        // descalingFlow key that is absent from sections, or null, leaves descalingFlow null.
        return MachineCareConfiguration(
            optionList = machineCareSections?.get(configurationSettings?.optionList),
            descalingInfo = machineCareSections?.get(configurationSettings?.descalingInfo),
            rinsingMilkInfo = machineCareSections?.get(configurationSettings?.rinsingMilkInfo),
            cleaningInfo = machineCareSections?.get(configurationSettings?.cleaningInfo),
            cleaningSWInfo = machineCareSections?.get(configurationSettings?.cleaningSWInfo),
            emptyingInfo = machineCareSections?.get(configurationSettings?.emptyingInfo),
            descalingFlow = machineCareSections?.get(configurationSettings?.descalingFlow),
            rinsingFlow = machineCareSections?.get(configurationSettings?.rinsingFlow),
            rinsingMilkFlow = machineCareSections?.get(configurationSettings?.rinsingMilkFlow),
            cleaningFlow = machineCareSections?.get(configurationSettings?.cleaningFlow),
            cleaningSteamWandFlow = machineCareSections?.get(configurationSettings?.cleaningSteamWandFlow),
            emptyingFlow = machineCareSections?.get(configurationSettings?.emptyingFlow),
            waterHardnessFlow = machineCareSections?.get(configurationSettings?.waterHardnessFlow)
        )
    }

    // Appliance-specific flow keys take precedence over the default settings
    private fun mergeSettings(
        settings: Settings,
        applianceFlowKeys: ApplianceFlowKeys?
    ): Settings {
        // Only the eight flow and option-list keys can be overridden per appliance; the five info
        // keys always come from the defaults. A null appliance value, or no appliance entry at
        // all, falls back to the default for that key. For example, an appliance with a null
        // cleaningFlow keeps the default cleaningFlow.
        return Settings(
            optionList = applianceFlowKeys?.optionList ?: settings.optionList,
            descalingFlow = applianceFlowKeys?.descalingFlow ?: settings.descalingFlow,
            rinsingFlow = applianceFlowKeys?.rinsingFlow ?: settings.rinsingFlow,
            rinsingMilkFlow = applianceFlowKeys?.rinsingMilkFlow ?: settings.rinsingMilkFlow,
            cleaningFlow = applianceFlowKeys?.cleaningFlow ?: settings.cleaningFlow,
            emptyingFlow = applianceFlowKeys?.emptyingFlow ?: settings.emptyingFlow,
            waterHardnessFlow = applianceFlowKeys?.waterHardnessFlow
                ?: settings.waterHardnessFlow,
            cleaningSteamWandFlow = applianceFlowKeys?.cleaningSteamWandFlow
                ?: settings.cleaningSteamWandFlow,
            descalingInfo = settings.descalingInfo,
            rinsingMilkInfo = settings.rinsingMilkInfo,
            cleaningInfo = settings.cleaningInfo,
            cleaningSWInfo = settings.cleaningSWInfo,
            emptyingInfo = settings.emptyingInfo
        )
    }
}
