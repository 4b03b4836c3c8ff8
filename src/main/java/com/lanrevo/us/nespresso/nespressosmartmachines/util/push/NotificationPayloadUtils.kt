/*
 * Checks early whether an incoming push is one the app can act on. The ones it cannot act on are
 * reported through onConsumed right away, so the caller does nothing more with them.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util.push

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NotificationPayload
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.PushNotificationType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toPushNotificationType

/**
 * Whether the app handles this push: a missing payload is not, nor is one whose error code maps to
 * no known notification type for the machine type; such a push is consumed at once (onConsumed).
 * A push without an error code is handled as it is.
 */
fun NotificationPayload?.shouldProcess(machineType: MachineType?, onConsumed: () -> Unit): Boolean {
    val errorCode = this?.data?.errorCode
    // Only a present error code is checked. A code that maps to Unknown for this machine type
    // gives false, while a payload with no code gives true.
    val handled = this != null &&
        (errorCode == null || errorCode.toPushNotificationType(machineType) != PushNotificationType.Unknown)
    // onConsumed runs only on the rejected path, and before the function returns.
    if (!handled) onConsumed()
    return handled
}
