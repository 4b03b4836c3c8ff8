/*
 * Lists the pairing key states held in IoTMachineStatus.pairingKeyState; UNKNOWN and UNDEFINED are
 * separate values.
 */
package com.lanrevo.us.nespresso.iot.model

/**
 * The state of the pairing key a machine holds, one for one with the SDK's PairingKeyState.
 */
enum class IoTPairingKeyState {
    UNKNOWN,
    NONE,
    TEMPORARY,
    FINAL,
    UNDEFINED
}
