/*
 * Wraps a description string with a numeric ID taken from a counter shared by all instances.
 */
package com.brirerex.vmini.machine.utils.delegate

class VMiniMachineNotification(description: String) {

    var description: String = description
    /**
     * Post-increment: the first instance gets ID 0 and leaves the counter at 1, and the next one
     * gets 1.
     */
    var notificationID: Int = nbrOfNotifications++

    companion object {
        var nbrOfNotifications: Int = 0

        const val MACHINE_DID_PAIR = "MachineDidPair"
        const val MACHINE_DID_CONNECT = "MachineDidConnect"
        const val MACHINE_DID_DISCONNECT = "MachineDidDisconnect"
        const val MACHINE_GOT_FAILURE_OR_WARNING = "MachineGotFailureOrWarning"
        const val MACHINE_IN_READY_STATE = "MachineInReadyState"
        const val UNKNOWN = "UnKnow"
    }
}
