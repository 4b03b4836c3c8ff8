/*
 * Each entry carries in result a fixed lowercase key that pairs a mode (water hardness, descaling,
 * emptying or rinsing) with a nack number.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class WaterHarnessSRFResults(val result: String) {

    ERROR_NACK_8("waterhardnessmode_nack_8"),
    DESCALING_NACK_2("setdescalingmode_nack_2"),
    DESCALING_NACK_3("setdescalingmode_nack_3"),
    EMPTYING_NACK_2("setemptyingmode_nack_2"),
    EMPTYING_NACK_3("setemptyingmode_nack_3"),
    RINSING_NACK_2("setrinsingmode_nack_2"),
    RINSING_NACK_3("setrinsingmode_nack_3")
}
