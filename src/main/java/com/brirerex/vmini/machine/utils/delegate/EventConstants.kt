/*
 * Collects, in one companion object, the short string keys and the predefined Action instances
 * that other code refers to as EventConstants.name. The keys are plain val properties rather than
 * const val, so Java callers reach them through EventConstants.Companion getters. The Action
 * entries are var, so assigning one replaces it for every reader in the process.
 */
package com.brirerex.vmini.machine.utils.delegate

import com.lanrevo.mse.iot.coord.machine.Action

/**
 * The class has no instance members; everything lives in the companion.
 */
class EventConstants {
    companion object {
        val brandId = "B"
        val protocolVersion = "P"
        val machineId = "MID"
        val messageBody = "M"
        val machineInfo = "MI"
        val machineModel = "MMOD"
        val machineHWRev = "HWR"
        val machineFWRev = "FWR"
        val messageType = "T"
        val machineComponents = "ELM"
        val machineComponentName = "NM"
        val machineComponentMac = "ID"
        val gatewayInformation = "GWI"
        val mslSDKInfo = "MSL"
        val mslSDKVersion = "MSLV"
        val consumptionArray = "CNS"
        val eventArray = "EV"
        val eventId = "EID"
        val timestamp = "TS"
        val badTimestampFlag = "BTS"
        val recipeId = "RID"
        val customerCode = "CC"
        val source = "S"
        val UUID = "UUID"
        val params = "PAR"
        val params_id = "PID"
        val params_value_integer = "PVI"
        val params_value_float = "PVF"
        val params_value_string = "PV"
        /**
         * Unlike the entries above it, this is an Int rather than a string key.
         */
        val defaultSource = 2

        /**
         * Each Action is created once, when the companion object is first used.
         */
        var startRecipeAction = Action("StartRecipe", true)
        var eventLog = Action("EventLog", true)
        var consumptionLog = Action("ConsumptionLog", true)
        var ntcBroken = Action("NTC Broken", true)
        var heatingTimeout = Action("Heating timeout", true)
        var coffeeLeftBlocked = Action("Coffee left blocked", true)
        var coffeeRightBlocked = Action("Coffee right blocked", true)
        var systemError = Action("System error", true)
        var pumpTimeExceeded = Action("Pump time exceeded", true)
        var rinsingRequested = Action("Rinsing requested", true)
        var noWater = Action("No water", true)
        var noCoffeeLeft = Action("No coffee left", true)
        var noCoffeeRight = Action("No coffee right", true)
        var noFlow = Action("No flow", true)
        var rinsing = Action("Rinsing", true)
        var priming = Action("Priming", true)
        var descaling = Action("Descaling", true)
    }
}
