/*
 * Enumerates milk unit states by integer code, resolving reported codes through a code-indexed
 * map.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.model

enum class MilkUnitStatus(val code: Int) {
    OFFLINE(0),
    READY(1),
    FROTHING(2),
    ERROR(3),
    CLEANING(4),
    HEAT_UP(5),
    DESCALING_READY(6),
    DESCALING_ACTIVE(7),
    RINSING_READY(8),
    RINSING_ACTIVE(9),
    BLOCKED_MENU(10),
    BLOCKED_CLEANING_NEEDED(11),
    BLOCKED_DESCALING_NEEDED(12),
    MILK_REPORT_STATE_TYPE_WAITING(13),
    DESCALING_PAUSED(14),
    RINSING_PAUSED(15),
    UNKNOWN(-1);

    companion object {
        private val map = entries.associateBy { it.code }

        /**
         * A null or unlisted code, such as 16, yields UNKNOWN rather than null.
         */
        fun fromCode(code: Int?): MilkUnitStatus = map[code] ?: UNKNOWN
    }
}
