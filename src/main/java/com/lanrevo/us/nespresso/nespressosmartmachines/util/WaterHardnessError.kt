/*
 * Declares three error kinds: BLE, GET_WH_LEVEL and SET_WH_LEVEL.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class WaterHardnessError {
    BLE,
    GET_WH_LEVEL,
    SET_WH_LEVEL
}
