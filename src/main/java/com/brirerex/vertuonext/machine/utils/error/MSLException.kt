/*
 * Defines an application exception tied to one error kind from a fixed list, plus optional extra
 * text. The message passed to Exception is the enum constant's name, while toString returns a
 * readable sentence chosen per kind. additionalInformations is kept on the object but appears in
 * neither.
 */
package com.brirerex.vertuonext.machine.utils.error

class MSLException(val errorType: Error, val additionalInformations: String?) : Exception(errorType.toString()) {

    /**
     * Lists all the possible errors that the application can throw
     */
    enum class Error(number: Int) {
        // Specifics
        unknown(255),

        // Generics
        unableToCreateMachine(0x0),
        /**
         * Codes run consecutively from 0x0 to 0xE through machineSerialNumberReadingFailed, with
         * unknown set apart at 255.
         */
        machineNotInitialized(0x1),
        machineNotConnected(0x2),
        machineNotPaired(0x3),
        machineInvalidState(0x4),
        machineHasErrors(0x5),

        // Command dependant
        commandOngoing(0x6),
        commandFailed(0x7),

        // Connection
        connectionTimeout(0x8),
        connectionFailed(0x9),

        // Blue
        centralManagerFailed(0xA),
        disconnectionFailed(0xB),
        connectionFailedError133(0xC),
        machineNotConnectedOrNotPaired(0xD),
        machineSerialNumberReadingFailed(0xE)
    }

    /**
     * Overrides Throwable.toString, so printing the exception shows only the sentence, without the
     * class name or additionalInformations; message still holds the constant name, e.g.
     * "commandFailed" against "The command failed".
     */
    override fun toString(): String {
        // The when has no else branch, so every constant needs a case here; adding one to Error
        // without a sentence stops compilation.
        return when (errorType) {
            // generic
            Error.unableToCreateMachine -> "Invalid parameters for machine initialization"

            Error.machineNotInitialized -> "Machine not initialized"

            Error.machineNotConnected -> "Machine is not connected"

            Error.machineNotPaired -> "Pairing is required for this command"

            Error.machineInvalidState -> "Machine state is invalid for this command"

            Error.machineHasErrors -> "Machine cannot accept this command due to pending errors"

            // command dependant
            Error.commandOngoing -> "Another command is already ongoing"

            Error.commandFailed -> "The command failed"

            // connection
            Error.connectionTimeout -> "The connection process takes too long and has been aborted"

            Error.connectionFailed -> "The connection process failed"

            // blue
            Error.centralManagerFailed -> "The central manager failed"

            Error.disconnectionFailed -> "The disconnection process failed"

            Error.connectionFailedError133 -> "The connection process failed due to error 133"

            Error.machineNotConnectedOrNotPaired -> "Machine is not connected or not paired"

            Error.machineSerialNumberReadingFailed -> "Machine SN reading failed"

            Error.unknown -> "An UNNOWN error has occured"
        }
    }


}
