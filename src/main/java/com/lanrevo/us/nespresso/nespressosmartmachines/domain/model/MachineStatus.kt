/*
 * Maps numeric machine status codes to named states; the codes have gaps and are not listed in
 * numeric order, so lookups go through a code map rather than ordinal position.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.model

enum class MachineStatus(val code: Int) {
    RESET(0),
    HEAT_UP_IN_PROGRESS(1),
    READY(2),
    DESCALING_READY(3),
    BREWING_IN_PROGRESS(4),
    CLEANING_IN_PROGRESS(5),
    DESCALING_IN_PROGRESS(6),
    EMPTYING_IN_PROGRESS(7),
    DEVICE_ERROR(8),
    LOW_POWER(9),
    COOL_DOWN(10),
    SERVICE_MODE(11),
    STAND_BY(12),
    UPDATING(13),
    RINSING_IN_PROGRESS(14),
    CAPSULE_READING(17),
    DESCALE_SEQUENCE_DECODING(18),
    TANK_EMPTY(19),
    DESCALING_PAUSED(20),
    INITIALIZATION(21),
    RINSING_READY(22),
    READY_BLOCKED(23),
    EMPTYING_READY(33),
    CLEANING_READY(34),
    CLEANING_PAUSED(26),
    OLD_CAPSULE_DETECTED(35),
    RINSING_PAUSED(36),
    HARD_RESET_RUNNING(100),
    SOFT_RESET_RUNNING(101),
    BREW_WAITING_TOP_UP(102),
    VOLUME_ADAPTING(103),
    SHORT_RINSING_IN_PROGRESS(104),
    BREW_TOP_UP(105),
    BREW_BLACK_READING(106),
    BREW_EXPERT_READING(107),
    VOLUME_PROGRAM_READING(108),
    READY_FOR_SOFT_RESET(109),
    READY_TOGGLE_CONNECTIVITY(110),
    CAPSULE_RECOGNITION_READING(111),
    CAPSULE_RECOGNITION_READY(112),
    TOGGLE_CONNECTIVITY(113),
    UNKNOWN(-1);

    companion object {
        /**
         * Every code is distinct, so associateBy keeps all entries, including UNKNOWN under -1.
         */
        private val codeMap = entries.associateBy { it.code }

        fun fromCode(code: Int?): MachineStatus {
            // A null or unlisted code, such as 15 or 24, falls back to UNKNOWN, so callers never
            // receive null.
            return codeMap[code] ?: UNKNOWN
        }
    }
}
