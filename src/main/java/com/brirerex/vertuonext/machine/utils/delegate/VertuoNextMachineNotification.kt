/*
 * Wraps a description string with an ID taken from a counter shared by all instances. The counter
 * is read and then raised by one each time an instance is built.
 */
package com.brirerex.vertuonext.machine.utils.delegate

class VertuoNextMachineNotification(var description: String) {
    companion object {
        /**
         * This is a post-increment, so the first instance gets 0 and the second gets 1. Resetting
         * this var restarts the numbering and can repeat earlier IDs.
         */
        var nbrOfNotifications = 0
        const val UNKNOWN = "UnKnow"
        const val MACHINE_DID_CONNECT = "MachineDidConnect"
        const val MACHINE_DID_DISCONNECT = "MachineDidDisconnect"
        const val MACHINE_DID_PAIR = "MachineDidPair"
        const val MACHINE_IN_READY_STATE = "MachineInReadyState"
        const val MACHINE_GOT_FAILURE_OR_WARNING = "MachineGotFailureOrWarning"
    }

    // Auto-incremented upon creation
    var notificationID = nbrOfNotifications++

}
