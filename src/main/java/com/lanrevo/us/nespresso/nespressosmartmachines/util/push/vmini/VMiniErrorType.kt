/*
 * Gives a name to each integer code listed here and turns an incoming integer back into its
 * constant through a lookup table built from all entries.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util.push.vmini

enum class VMiniErrorType(
    val code: Int
) {
    CAPSULE_DETECTED_200(200),
    CAPSULE_DETECTED_201(201),
    CAPSULE_DETECTED_224(224),
    CAPSULE_DETECTED_10300(10300),
    WATER_EXCEED(211),
    LEVER_OPEN_221(221),
    NO_WATER_FLOW(10132),
    LEVER_OPEN_10301(10301),
    LEVER_OPEN_10302(10302),
    BUTTON_PRESSED_10303(10303),
    WATER_TANK_EMPTY(202),
    DESCALING_NEEDED(11),
    COOLDOWN_STARTED(10009),
    CAPSULE_NOT_SUPPORTED(210),
    INVALID_HEATER_TEMPERATURE(10113),
    HEATER_NOT_HEATING(10123),
    CAPSULE_READING_ERROR(10130),
    LEVER_OPENED_DURING_OPERATION(219),
    BREWING_REQUESTED_WHILE_HANDLE_OPEN(203),
    BUTTON_PRESSED_DURING_OPERATION(207);

    companion object {
        /**
         * Every code listed is distinct, so no entry overwrites another in this map.
         */
        private val codeToTypeMap = entries.associateBy { it.code }
        /**
         * Unlisted integers give null; for example, 211 gives WATER_EXCEED and 999 gives null.
         */
        fun fromCode(code: Int): VMiniErrorType? = codeToTypeMap[code]
    }
}
