/*
 * Converts between the forms of machine care data the care screens use. Option ids map to
 * analytics page names, those names map to error types, failure tips map to a localized text and
 * icon, and the live machine or milk unit status maps to the option it belongs to. These chain
 * together: a milk unit that is rinsing gives RINSING_MILK's id, then "milk-rinsing", then "milk
 * rinsing error". getErrorTypeForMachineCare returns null for a null or blank name. The JvmName
 * keeps Java callers on MachineCareUtilsKt rather than the default MachineCareUtilsKtKt.
 */
@file:JvmName("MachineCareUtilsKt")

package com.lanrevo.us.nespresso.nespressosmartmachines.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MilkUnitStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.FailureTip
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare.MachineCareState

/**
 * The analytics name of a machine care option (its page category), e.g. "descaling" for
 * optionDescaling; null for an unknown or missing option.
 */
fun getCareOptionScreenNameFromId(optionType: String?): String? = when (optionType) {
    // The branches compare against option ids at runtime, one after another. A null id or any id
    // not listed falls through to else.
    MachineCareOptionMenu.DESCALING.id -> "descaling"
    MachineCareOptionMenu.RINSING.id -> "rinsing"
    MachineCareOptionMenu.CLEANING.id -> "cleaning"
    MachineCareOptionMenu.EMPTYING.id -> "emptying"
    // Multi-word names are hyphenated, and getErrorTypeForMachineCare turns the hyphens back into
    // spaces. For example, "milk-rinsing" becomes "milk rinsing error".
    MachineCareOptionMenu.RINSING_MILK.id -> "milk-rinsing"
    MachineCareOptionMenu.CLEANING_SW.id -> "steam-wand-cleaning"
    // CLEANING_SW and WATER_HARDNESS are reached only from ids passed in directly, because
    // getOptionTypeBaseOnMachineStatus never returns them.
    MachineCareOptionMenu.WATER_HARDNESS.id -> "water-hardness"
    else -> null
}

/** The error type reported with a machine care option's errors, e.g. "descaling error". */
fun getErrorTypeForMachineCare(analyticsMachineCareOption: String?): String? =
    analyticsMachineCareOption?.takeIf { it.isNotBlank() }?.let { "${it.replace("-", " ")} error" }

/** The text and icon of a failure screen's check item. */
@Composable
fun getFailureCheckItemByType(item: FailureTip): Pair<String, NNIconImage> = when (item) {
    // stringResource works only during composition, which is why this mapping is itself
    // @Composable. The when has no else over FailureTip, so adding a tip fails compilation until
    // it gets a branch here.
    FailureTip.HEAD_CHECK -> stringResource(R.string.machineCare_error_machineHeadUnlocked_tips_first) to NNIconImages.iconMachineElectricOpeningAndClosing32
    FailureTip.WIFI_CHECK -> stringResource(R.string.common_tips_check_wifi) to NNIconImages.iconSymbolWifi32
    FailureTip.POWER_ON -> stringResource(R.string.common_tips_turnOn_machine) to NNIconImages.iconMachinePowerOff32
    FailureTip.CUSTOMER_SUPPORT -> stringResource(R.string.common_tips_contact_support) to NNIconImages.iconContactChat32
    FailureTip.FW_UPDATE -> stringResource(R.string.common_tips_firmware_update) to NNIconImages.iconProfessionalMachineUpdate32
    FailureTip.COFFEE_BUTTON -> stringResource(R.string.common_tips_pressCoffeeButton) to NNIconImages.iconMachineBrewButton32
    FailureTip.OPEN_CLOSE_LEVER -> stringResource(R.string.common_tips_openClose_lever) to NNIconImages.iconMachineManualLever32
    // The lever icon is shared by three lever tips, and the low-water icon by the tank and flow
    // tips, so the icon alone does not identify the tip.
    FailureTip.CLOSE_THE_LEVER -> stringResource(R.string.common_tips_closeLever) to NNIconImages.iconMachineManualLever32
    FailureTip.USE_VERTUO_CAPSULE -> stringResource(R.string.common_tips_useVertuoCapsule) to NNIconImages.iconMachineMachineTechnologyVl32
    FailureTip.COFFEE_BUTTON_AGAIN -> stringResource(R.string.common_tips_pressCoffeeButton_again) to NNIconImages.iconMachineBrewButton32
    FailureTip.LEVER_CHECK -> stringResource(R.string.common_tips_check_lever) to NNIconImages.iconMachineManualLever32
    FailureTip.CAPSULE_DETECTED -> stringResource(R.string.machineCare_error_capsuleDetected_tips_first) to NNIconImages.iconMachineCapsuleContainer32
    FailureTip.WATER_EXCEED -> stringResource(R.string.machineCare_error_emptyingExceeded_tips_first) to NNIconImages.iconMachineLowWaterAlert32
    FailureTip.COOLDOWN -> stringResource(R.string.common_tips_tryAgain_in_minutes) to NNIconImages.iconMachineTemperature32
    FailureTip.WATER_TANK_EMPTY -> stringResource(R.string.machineCare_error_tankEmpty_tips_first) to NNIconImages.iconMachineLowWaterAlert32
    FailureTip.MACHINE_FAILURE -> stringResource(R.string.common_tips_unplugPlug_machine) to NNIconImages.iconMachineCable32
    FailureTip.WATER_TANK_ATTACHED -> stringResource(R.string.common_tips_tank_attached) to NNIconImages.iconMachineLowWaterAlert32
    FailureTip.WATER_TANK_NOT_FILLED -> stringResource(R.string.common_tips_tank_filled) to NNIconImages.iconMachineLowWaterAlert32
    FailureTip.NO_WATER_FLOW -> stringResource(R.string.common_tips_waterFlow_notBlocked) to NNIconImages.iconMachineLowWaterAlert32
    // This tip uses the chat icon, like CUSTOMER_SUPPORT, but with the "issue persists" text
    // instead.
    FailureTip.NO_WATER_FLOW_SUPPORT -> stringResource(R.string.common_support_issue_persist) to NNIconImages.iconContactChat32
    FailureTip.MACHINE_RESTART -> stringResource(R.string.common_tips_restart_machine) to NNIconImages.iconMachinePowerOff32
    FailureTip.COFFEE_BUTTON_READY -> stringResource(R.string.common_tips_coffee_button_steady_light) to NNIconImages.iconMachineBrewButton32
    FailureTip.WIFI_LED -> stringResource(R.string.common_tips_check_wifi_led) to NNIconImages.iconSymbolWifi32
    // DESCALING_FAILURE reuses CUSTOMER_SUPPORT's text but shows the machine care icon.
    FailureTip.DESCALING_FAILURE -> stringResource(R.string.common_tips_contact_support) to NNIconImages.iconMachineMachineCareVl32
}

/**
 * The machine care option that the machine's (or its milk unit's) paused or running status belongs
 * to; null when the status belongs to none.
 */
fun getOptionTypeBaseOnMachineStatus(state: MachineCareState): String? = when (state.machineStatus) {
    // The machine's status wins. The milk unit is consulted only when the machine is in none of
    // these care states. Paused and running states map alike, so a paused descaling still gives
    // DESCALING.
    MachineStatus.DESCALING_PAUSED, MachineStatus.DESCALING_IN_PROGRESS -> MachineCareOptionMenu.DESCALING.id
    MachineStatus.RINSING_PAUSED, MachineStatus.RINSING_IN_PROGRESS -> MachineCareOptionMenu.RINSING.id
    MachineStatus.CLEANING_PAUSED, MachineStatus.CLEANING_IN_PROGRESS -> MachineCareOptionMenu.CLEANING.id
    // For emptying, only the running state is matched; no paused emptying state appears here.
    MachineStatus.EMPTYING_IN_PROGRESS -> MachineCareOptionMenu.EMPTYING.id
    else -> when (state.milkUnitStatus) {
        // The milk unit's descaling maps to the same DESCALING option as the machine's, while its
        // rinsing gets the separate RINSING_MILK option. For example, an idle machine with its
        // milk unit in RINSING_ACTIVE gives RINSING_MILK's id.
        MilkUnitStatus.DESCALING_PAUSED, MilkUnitStatus.DESCALING_ACTIVE -> MachineCareOptionMenu.DESCALING.id
        MilkUnitStatus.RINSING_PAUSED, MilkUnitStatus.RINSING_ACTIVE -> MachineCareOptionMenu.RINSING_MILK.id
        else -> null
    }
}
