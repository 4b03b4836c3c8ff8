/*
 * Pairs each cup customization failure with its code string, held in errorCode.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class CupCustomizationFailureCodes(val errorCode: String) {
    INCORRECT_STATE("17501"),
    REQUEST_FAILED("17502"),
    TIMEOUT("17509"),
    FAMILY_ID_NOT_SUPPORTED("17514"),
    VOLUME_OUT_OF_RANGE("17515"),
    UNEXPECTED("17517"),
    UPDATE_IN_PROGRESS("17518")
}
