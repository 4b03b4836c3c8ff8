/*
 * Maps machine models to analytics labels, image and string resources, and IoT provider types, and
 * resolves a model from a free-form name. getMachineType upper-cases the name and scans
 * machineTypeKeywords in insertion order, returning the first model with a keyword contained in
 * it. The other functions are when-lookups that accept a null type and fall back to a default.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.model

import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.R

/**
 * Entry order matters: the first type with any matching keyword wins. "VENUS_ONE" contains
 * "VENUS", so VertuoNext comes after the other Vertuo types, and a VertuoPop name resolves to
 * VertuoPop. Generic has no keywords and is never returned by getMachineType.
 */
private val machineTypeKeywords = mapOf(
    MachineType.VertuoPop to listOf("CV2", "DV2", "VENUS_ONE"),
    MachineType.VertuoLattissima to listOf("DV5", "VENUS_1PLUS1_DL"),
    MachineType.VertuoCreatista to listOf("CV5", "VENUS_1PLUS1_BR"),
    MachineType.VertuoPopPlus to listOf("CV6", "DV6", "VENUS_MOON"),
    MachineType.VertuoUp to listOf("MC1", "MD1", "MC2", "MD2", "VENUS_MINI"),
    MachineType.VertuoNext to listOf("CV1", "DV1", "CV3", "DV3", "VENUS"),
    MachineType.Generic to emptyList(),
    MachineType.Barista to listOf("W10", "W11", "WHITE")
)

/**
 * Generic and null get no label, so callers must handle a null sub category.
 */
fun MachineType?.getAnalyticSubCategory(): String? = when (this) {
    MachineType.VertuoNext -> "vertuo next"
    MachineType.VertuoPop -> "vertuo pop"
    MachineType.VertuoLattissima -> "vertuo lattissima"
    MachineType.VertuoCreatista -> "vertuo creatista"
    MachineType.VertuoPopPlus -> "vertuo pop+"
    MachineType.VertuoUp -> "vertuo up"
    MachineType.Barista -> "barista"
    else -> null
}

/**
 * Generic shares the pop image; only null falls back to the generic machine drawable.
 */
fun MachineType?.getMachineImage(): Int = when (this) {
    MachineType.VertuoNext -> R.drawable.vertuo_next_c
    MachineType.VertuoPop -> R.drawable.ic_vertuo_pop
    MachineType.VertuoLattissima -> R.drawable.ic_vertuo_lattissima
    MachineType.VertuoCreatista -> R.drawable.ic_vertuo_creatista
    MachineType.VertuoPopPlus -> R.drawable.ic_vertuo_pop_plus
    MachineType.VertuoUp -> R.drawable.ic_vertuo_up
    MachineType.Barista -> R.drawable.barista_machine_plugin
    MachineType.Generic -> R.drawable.ic_vertuo_pop
    else -> R.drawable.vertuo_machine
}

/**
 * Here Generic and null both use the generic name string.
 */
fun MachineType?.getMachineName(): Int = when (this) {
    MachineType.VertuoNext -> R.string.machine_vertuo_Next
    MachineType.VertuoPop -> R.string.machine_vertuo_Pop
    MachineType.VertuoLattissima -> R.string.machine_vertuo_Lattissima
    MachineType.VertuoCreatista -> R.string.machine_vertuo_Creatista
    MachineType.VertuoPopPlus -> R.string.machine_vertuo_PopPlus
    MachineType.VertuoUp -> R.string.machine_vertuo_up
    MachineType.Barista -> R.string.machine_kind_barista_name
    else -> R.string.machine_vertuo_Generic
}

/**
 * Matching is substring-based and case-insensitive, so "my-cv2x" upper-cases to "MY-CV2X" and
 * resolves to VertuoPop; a name with no keyword returns null.
 */
fun String.getMachineType(): MachineType? {
    val upperName = uppercase()
    return machineTypeKeywords.entries.firstOrNull { (_, keywords) ->
        keywords.any { upperName.contains(it.uppercase()) }
    }?.key
}

/**
 * Only VertuoUp and Barista get dedicated IoT types; every other model, Generic and null included,
 * maps to VertuoNextMachine.
 */
fun MachineType?.toIoTMachineType(): IoTMachineType = when(this) {
    MachineType.VertuoUp ->IoTMachineType.VMiniMachine
    MachineType.Barista ->IoTMachineType.BaristaMachine
    else -> IoTMachineType.VertuoNextMachine
}
