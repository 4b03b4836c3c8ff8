/*
 * Each entry carries its code as a string. Match against errorCode, not the enum name, which
 * differs from the code.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

/**
 * Error codes reported when reading the capsule for cup customisation fails: "17" followed by the
 * machine's own error code (capsule not supported 210, button pressed 207, lever opened 219), as
 * push errors are shown.
 */
enum class ReadCapsuleFailureCodes(val errorCode: String) {
    ERROR_INVALID_CAPSULE("17210"),
    ERROR_BUTTON_PRESSED("17207"),
    ERROR_LEVER_OPEN("17219")
}
