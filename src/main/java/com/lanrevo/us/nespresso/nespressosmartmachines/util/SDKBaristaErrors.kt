/*
 * Result codes for barista commands; each constant is built with a one-byte hex value.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class SDKBaristaErrors(number: Number) {
    UNKNOWN(0xff),
    SUCCESS(0x20),
    FAILED(0x21),
    INVALID_STATE(0x22),
    OUT_OF_RANGE(0x23),
    WRONG_CRC(0x24),
    FORMAT_ERROR(0x25),
    NOT_SUPPORTED(0x26),
    MEMORY_FULL(0x27)
}
