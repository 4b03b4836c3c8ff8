/*
 * Lists the error categories held in IoTMachineStatus.errorInformationEnum; UNKNOWN and NONE are
 * distinct values.
 */
package com.lanrevo.us.nespresso.iot.model

/**
 * The category of a machine's current error, one for one with the SDK's ErrorInformationEnum.
 */
enum class IoTErrorInformationEnum {
    UNKNOWN,
    NONE,
    POWER_LINE,
    MMI,
    MAIN_SYSTEM,
    SENSOR,
    ACTUATOR,
    OTHER
}
