/*
 * Maps numeric machine error codes to named constants; several names, such as the capsule-detected
 * and lever-open ones, share one meaning across different codes.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.model

enum class MachineErrorCode(val code: Int) {
    CAPSULE_DETECTED_200(200),
    CAPSULE_DETECTED_201(201),
    CAPSULE_DETECTED_224(224),
    CAPSULE_DETECTED_10300(10300),
    WATER_TANK_EMPTY(202),
    BUTTON_PRESSED(207),
    WATER_EXCEED(211),
    LEVER_OPEN_219(219),
    LEVER_OPEN_221(221),
    COOLDOWN(10009),
    MACHINE_FAILURE_10113(10113),
    MACHINE_FAILURE_10123(10123),
    NO_WATER_FLOW(10132),
    LEVER_OPEN_10301(10301),
    LEVER_OPEN_10302(10302),
    BUTTON_PRESSED_10303(10303);

    companion object {
        private val map = entries.associateBy { it.code }
        /**
         * Returns null for a null argument or any unlisted code.
         */
        fun fromCode(code: Int?): MachineErrorCode? = map[code]
    }
}
