/*
 * Turns cup-customization data into what screens and analytics need. String keys from content are
 * mapped to icons, string resource ids and image URLs, and each mapping has a fixed fallback for
 * null or unknown keys. Semicolon-separated volume and temperature lists are indexed by cup id,
 * and the chosen values are formatted as analytics labels. isLoopFive reads a loop table together
 * with the machine's main and connectivity firmware versions, and any missing input makes it
 * false. The object holds no state, so its calls can be made in any order.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.MainLoopData
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.tools.SoftwareVersionUtility.ComparisonResult
import com.lanrevo.us.nespresso.nespressosmartmachines.tools.SoftwareVersionUtility.compareVersion
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.FailureTip

object CupCustomizationUtils {

    /**
     * Null or blank values are passed on as an empty string, so RemoteImageUrl.build always gets a
     * non-null name under the CUP_CUSTOMIZATION directory.
     */
    fun cupCustomizationImageUrl(baseUrl: String, value: String?): String {
        return RemoteImageUrl.build(baseUrl, RemoteImageDirectory.CUP_CUSTOMIZATION, value ?.takeIf { it.isNotBlank() } ?: "")
    }

    /**
     * Maps a cup-size key to its icon. Null, and any key not listed here such as a hint key, falls
     * back to the ristretto icon, so a new cup size needs its own branch.
     */
    fun getCupCustomizationBannerVolumeIcon(
        value: String?,
    ): NNIconImage = when (value) {
        "cupCustomization_carafe_size" -> NNIconImages.iconCupsizeCupsizeCarafeVl32
        "cupCustomization_ristretto_size" -> NNIconImages.iconCupsizeCupsizeRistrettoVl32
        "cupCustomization_doubleEspresso_size" -> NNIconImages.iconCupsizeCupsizeLungoVl32
        "cupCustomization_xl_size" -> NNIconImages.iconCupsizeCupsizeMugLargeVl32
        "cupCustomization_granLungo_size" -> NNIconImages.iconCupsizeCupsizeGranLungoVl32
        "cupCustomization_mug_size" -> NNIconImages.iconCupsizeCupsizeMugSmallVl32
        "cupCustomization_espresso_size" -> NNIconImages.iconCupsizeCupsizeEspressoVl32
        else -> NNIconImages.iconCupsizeCupsizeRistrettoVl32
    }

    /**
     * Only two banner keys are recognised. Null or any other key gives the information icon, the
     * same result as the info key itself.
     */
    fun getCupCustomizationDetailBannerIcon(
        value: String?,
    ): NNIconImage = when (value) {
        "cupCustomization_banner_info_icon" -> NNIconImages.iconSymbolInformation24
        "cupCustomization_banner_cup_icon" -> NNIconImages.iconCupsizeCupsizesVl32
        else -> NNIconImages.iconSymbolInformation24
    }

    @Composable
    fun getCheckItemByType(type: FailureTip): Pair<String, NNIconImage> {
        return when (type) {
            FailureTip.HEAD_CHECK -> stringResource(R.string.cupCustomization_error_noConnection_tips_third) to NNIconImages.iconMachineElectricOpeningAndClosing32
            FailureTip.WIFI_CHECK -> stringResource(R.string.cupCustomization_error_noConnection_tips_second) to NNIconImages.iconSymbolWifi32
            FailureTip.POWER_ON -> stringResource(R.string.cupCustomization_error_noConnection_tips_first) to NNIconImages.iconMachinePowerOff32
            FailureTip.CUSTOMER_SUPPORT -> stringResource(R.string.cupCustomization_error_somethingWrong_tips_first) to NNIconImages.iconContactChat32
            FailureTip.FW_UPDATE -> stringResource(R.string.common_tips_firmware_update) to NNIconImages.iconProfessionalMachineUpdate32
            FailureTip.COFFEE_BUTTON -> stringResource(R.string.common_tips_pressCoffeeButton) to NNIconImages.iconMachineBrewButton32
            FailureTip.CLOSE_THE_LEVER -> stringResource(R.string.common_tips_closeLever) to NNIconImages.iconMachineManualLever32
            FailureTip.USE_VERTUO_CAPSULE -> stringResource(R.string.common_tips_useVertuoCapsule) to NNIconImages.iconMachineMachineTechnologyVl32
            FailureTip.COFFEE_BUTTON_AGAIN -> stringResource(R.string.common_tips_pressCoffeeButton_again) to NNIconImages.iconMachineBrewButton32
        }
    }

    /**
     * Each listed key returns the resource of the same name, e.g. "cupCustomization_mug_hint"
     * gives R.string.cupCustomization_mug_hint. Null and any unlisted key return the ristretto
     * size string, so a key left out here shows that text instead.
     */
    fun getCupCustomizationStringResource(value: String?): Int = when (value) {
        "cupCustomization_carafe_hint" -> R.string.cupCustomization_carafe_hint
        "cupCustomization_carafe_size" -> R.string.cupCustomization_carafe_size
        "cupCustomization_doubleEspresso_volume_target" -> R.string.cupCustomization_doubleEspresso_volume_target
        "cupCustomization_espresso_volume_target" -> R.string.cupCustomization_espresso_volume_target
        "cupCustomization_granLungo_volume_target" -> R.string.cupCustomization_granLungo_volume_target
        "cupCustomization_ristretto_volume_high" -> R.string.cupCustomization_ristretto_volume_high
        "cupCustomization_doubleEspresso_volume_low" -> R.string.cupCustomization_doubleEspresso_volume_low
        "cupCustomization_granLungo_volume_low" -> R.string.cupCustomization_granLungo_volume_low
        "cupCustomization_granLungo_volume_high" -> R.string.cupCustomization_granLungo_volume_high
        "cupCustomization_doubleEspresso_deltaTemp_target" -> R.string.cupCustomization_doubleEspresso_deltaTemp_target
        "cupCustomization_ristretto_hint" -> R.string.cupCustomization_ristretto_hint
        "cupCustomization_ristretto_size" -> R.string.cupCustomization_ristretto_size
        "cupCustomization_carafe_deltaTemp_target" -> R.string.cupCustomization_carafe_deltaTemp_target
        "cupCustomization_carafe_deltaTemp_low" -> R.string.cupCustomization_carafe_deltaTemp_low
        "cupCustomization_mug_volume_target" -> R.string.cupCustomization_mug_volume_target
        "cupCustomization_banner_title" -> R.string.cupCustomization_banner_title
        "cupCustomization_espresso_deltaTemp_high" -> R.string.cupCustomization_espresso_deltaTemp_high
        "cupCustomization_doubleEspresso_deltaTemp_low" -> R.string.cupCustomization_doubleEspresso_deltaTemp_low
        "cupCustomization_espresso_deltaTemp_low" -> R.string.cupCustomization_espresso_deltaTemp_low
        "cupCustomization_granLungo_deltaTemp_low" -> R.string.cupCustomization_granLungo_deltaTemp_low
        "cupCustomization_mug_volume_high" -> R.string.cupCustomization_mug_volume_high
        "cupCustomization_ristretto_volume_target" -> R.string.cupCustomization_ristretto_volume_target
        "cupCustomization_granLungo_deltaTemp_high" -> R.string.cupCustomization_granLungo_deltaTemp_high
        "cupCustomization_carafe_volume_high" -> R.string.cupCustomization_carafe_volume_high
        "cupCustomization_doubleEspresso_hint" -> R.string.cupCustomization_doubleEspresso_hint
        "cupCustomization_doubleEspresso_size" -> R.string.cupCustomization_doubleEspresso_size
        "cupCustomization_xl_deltaTemp_high" -> R.string.cupCustomization_xl_deltaTemp_high
        "cupCustomization_xl_hint" -> R.string.cupCustomization_xl_hint
        "cupCustomization_xl_size" -> R.string.cupCustomization_xl_size
        "cupCustomization_espresso_volume_high" -> R.string.cupCustomization_espresso_volume_high
        "cupCustomization_xl_volume_target" -> R.string.cupCustomization_xl_volume_target
        "cupCustomization_doubleEspresso_volume_high" -> R.string.cupCustomization_doubleEspresso_volume_high
        "cupCustomization_banner_second_description" -> R.string.cupCustomization_banner_second_description
        "cupCustomization_mug_deltaTemp_low" -> R.string.cupCustomization_mug_deltaTemp_low
        "cupCustomization_banner_first_description" -> R.string.cupCustomization_banner_first_description
        "cupCustomization_ristretto_deltaTemp_high" -> R.string.cupCustomization_ristretto_deltaTemp_high
        "cupCustomization_xl_deltaTemp_target" -> R.string.cupCustomization_xl_deltaTemp_target
        "cupCustomization_xl_volume_low" -> R.string.cupCustomization_xl_volume_low
        "cupCustomization_mug_deltaTemp_target" -> R.string.cupCustomization_mug_deltaTemp_target
        "cupCustomization_carafe_deltaTemp_high" -> R.string.cupCustomization_carafe_deltaTemp_high
        "cupCustomization_granLungo_hint" -> R.string.cupCustomization_granLungo_hint
        "cupCustomization_granLungo_size" -> R.string.cupCustomization_granLungo_size
        "cupCustomization_ristretto_deltaTemp_target" -> R.string.cupCustomization_ristretto_deltaTemp_target
        "cupCustomization_espresso_deltaTemp_target" -> R.string.cupCustomization_espresso_deltaTemp_target
        "cupCustomization_ristretto_deltaTemp_low" -> R.string.cupCustomization_ristretto_deltaTemp_low
        "cupCustomization_espresso_volume_low" -> R.string.cupCustomization_espresso_volume_low
        "cupCustomization_granLungo_deltaTemp_target" -> R.string.cupCustomization_granLungo_deltaTemp_target
        "cupCustomization_mug_deltaTemp_high" -> R.string.cupCustomization_mug_deltaTemp_high
        "cupCustomization_carafe_volume_low" -> R.string.cupCustomization_carafe_volume_low
        "cupCustomization_mug_hint" -> R.string.cupCustomization_mug_hint
        "cupCustomization_mug_size" -> R.string.cupCustomization_mug_size
        "cupCustomization_ristretto_volume_low" -> R.string.cupCustomization_ristretto_volume_low
        "cupCustomization_xl_deltaTemp_low" -> R.string.cupCustomization_xl_deltaTemp_low
        "cupCustomization_espresso_hint" -> R.string.cupCustomization_espresso_hint
        "cupCustomization_espresso_size" -> R.string.cupCustomization_espresso_size
        "cupCustomization_doubleEspresso_deltaTemp_high" -> R.string.cupCustomization_doubleEspresso_deltaTemp_high
        "cupCustomization_xl_volume_high" -> R.string.cupCustomization_xl_volume_high
        "cupCustomization_mug_volume_low" -> R.string.cupCustomization_mug_volume_low
        "cupCustomization_carafe_volume_target" -> R.string.cupCustomization_carafe_volume_target
        else -> R.string.cupCustomization_ristretto_size
    }

    /**
     * Returns the entry at position cupId in a semicolon-separated list. An empty string or a null
     * cupId gives null at once. A null string falls through and also yields null, because the list
     * stays empty. Example: "25;40;80" with cupId 1 gives 40, and cupId 3 or -1 gives null.
     */
    fun getSetCupVolume(volumeCustomization: String?, cupId: Int?): Int? {
        return if (volumeCustomization?.isEmpty() == true || cupId == null) null
        else {
            val volumes = arrayListOf<Int>()
            // Entries that are not plain integers, including ones with spaces, are dropped rather
            // than kept as placeholders, so later entries move down: "25;x;80" with cupId 1 gives
            // 80.
            volumeCustomization?.split(";")?.forEach { volumes.add(it.toIntOrNull() ?: return@forEach) }
            if (cupId >= 0 && cupId < volumes.size) volumes[cupId] else null
        }
    }

    /**
     * Parses the temperature list the same way getSetCupVolume parses volumes. An empty string or
     * a null cupId gives null, unparsable entries are dropped and shift later indices, and an
     * out-of-range cupId gives null.
     */
    fun getSetCupTemperature(temperatureCustomization: String?, cupId: Int?): Int? {
        return if (temperatureCustomization?.isEmpty() == true || cupId == null) null
        else {
            val temperatures = arrayListOf<Int>()
            temperatureCustomization?.split(";")?.forEach { temperatures.add(it.toIntOrNull() ?: return@forEach) }
            if (cupId >= 0 && cupId < temperatures.size) temperatures[cupId] else null
        }
    }

    /**
     * The location match ignores case, and a null location takes the millilitre branch. Example
     * for "US" and 230: 230 × 0.033814 = 7.777…, formatted to one decimal as "7.8" and followed by
     * a space and the oz string. Anywhere else, 230 gives "230" and the ml string.
     */
    fun getCupVolumeAnalyticsString(
        stringProvider: StringProvider,
        currentLocation: String? = null,
        volume: Int?,
    ): String {
        // millilitres are converted to fluid ounces for the US
        return if(currentLocation.equals("us", ignoreCase = true)) String.format("%.1f",volume?.times(0.033814)) + " " + stringProvider.getString(R.string.common_oz)
               else "$volume ${stringProvider.getString(R.string.common_ml)}"
    }

    /**
     * Labels a temperature by which of the selected cup's deltaTemp values it equals. With no
     * selected cup, or a temperature matching none of the three values, the result is null.
     */
    fun getCupTemperatureAnalyticsString(
        state: CoffeeVolumeState,
        temperature: Int?
    ): String? {
        state.selectedCupSize?.let { cup ->
            when (temperature) {
                // Branches are checked in the order low, target, high, and the first equal one
                // returns. If two levels share a value, the earlier label wins.
                cup.deltaTemp.low.value -> { return "cooler"}
                cup.deltaTemp.target.value -> {return "regular"}
                cup.deltaTemp.high.value -> {return "hotter"}
            }
        }
        return null
    }

    /**
     * Both tables are searched for the first entry whose machineTypes contain machineType, so the
     * order of the lists decides which minimum applies when a type appears more than once.
     */
    fun isLoopFive(
        mainLoopData: MainLoopData?,
        machineType: String?,
        actualMainFirmwareVersion: String?,
        actualConnectivityFirmwareVersion: String?
    ): Boolean {
        // Any missing input gives false before either table is read.
        if (mainLoopData == null || machineType == null || actualMainFirmwareVersion == null || actualConnectivityFirmwareVersion == null) {
            return false
        }
        // minimum firmware versions of the first loop at or above "5" for this machine type
        val mainVersion = mainLoopData.main
            .firstOrNull { it.machineTypes.contains(machineType) }
            ?.loops
            ?.firstOrNull { it.loop >= "5" }
            ?.version
        // Looked up the same way as the main version, but in the connectivity table, which lists
        // machine types on its own.
        val connectivityVersion = mainLoopData.connectivity
            .firstOrNull { it.machineTypes.contains(machineType) }
            ?.loops
            ?.firstOrNull { it.loop >= "5" }
            ?.version
        // Versions are compared component by component, numerically where both parts are numbers,
        // so "10.0" sorts above "9.0". Both the main and the connectivity firmware must reach their
        // minimums. If either table has no entry for this machine type, the answer is false.
        if (mainVersion != null && connectivityVersion != null) {
            // Any result other than ORDERED_ASCENDING counts as meeting the minimum, so a version
            // equal to or above it passes. For example, an actual "2.3" against a minimum of "2.2"
            // passes.
            val mainMatching = actualMainFirmwareVersion.compareVersion(mainVersion) != ComparisonResult.ORDERED_ASCENDING
            val connectivityMatching = actualConnectivityFirmwareVersion.compareVersion(connectivityVersion) != ComparisonResult.ORDERED_ASCENDING
            if (mainMatching && connectivityMatching) {
                return true
            }
            return false
        }else{
            return false
        }
    }
}
