/*
 * Maps the pairing key code the machine reports to an enum constant, through a lookup table filled
 * once from all the constants.
 */
package com.brirerex.vertuonext.machine.machine.models

import com.brirerex.ble2.Tracer

/**
 * Each state carries its wire code; UNKNOWN uses 0xFF, outside the 0x00–0x03 range.
 */
enum class PairingKeyState(var value: Int) {
    UNKNOWN(0xFF),
    NONE(0x00),
    TEMPORARY(0x01),
    FINAL(0x02),
    UNDEFINED(0x03);

    companion object {
        /**
         * Keyed by code; the codes are distinct, so every constant gets its own entry.
         */
        private val MAP_BY_VALUE: MutableMap<Int, PairingKeyState> = HashMap()

        init {
            for (pairingState in values()) {
                MAP_BY_VALUE[pairingState.value] = pairingState
            }
        }

        /**
         * Returns null for any code not listed, such as 0x04, not UNKNOWN.
         */
        fun valueOf(number: Int): PairingKeyState? {
            return try {
                // E.g. 0x02 gives FINAL and 0xFF gives UNKNOWN.
                MAP_BY_VALUE[number]
            } catch (e: Exception) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "exception " + e.message)
                UNKNOWN
            }
        }
    }
}
