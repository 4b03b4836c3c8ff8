/*
 * Names the failures a machine operation can report, carried in NNThrowable.errorMessage. When an
 * NNThrowable has no errorType, its description falls back to this value's name, for example
 * "ConnectionTimeout".
 */
package com.lanrevo.us.nespresso.iot.model

/**
 * The machine libraries' error messages (see toIoTErrorType), plus the pairing error.
 */
enum class IoTErrorMessage {
    Unknown,
    MachineNotConnected,
    MachineNotPaired,
    UnableToCreateMachine,
    MachineNotConnectedOrNotPaired,
    MachineNotInitialized,
    CentralManagerFailed,
    ConnectionFailed,
    ConnectionFailedError133,
    ConnectionTimeout,
    DisconnectionFailed,
    MachineHasErrors,
    CommandFailed,
    CommandOngoing,
    MachineInvalidState,
    UnknownPairingError
}
