/*
 * Turns a notification code string into a PushNotificationType. notificationTypesByCode is the
 * fixed lookup. toPushNotificationType reads it, falls back to Unknown, and for VertuoUp machines
 * replaces the result with its alternativeType when one is set. JvmName fixes the Java facade
 * class name for these top-level members.
 */
@file:JvmName("PushNotificationTypeKt")

package com.lanrevo.us.nespresso.nespressosmartmachines.domain.model

/**
 * Keys match only as exact strings, so "011" or " 11" find nothing. Entries that serve only as
 * another entry's alternativeType, such as CapsuleNotSupported, have no code here and arise only
 * through the VertuoUp swap.
 */
val notificationTypesByCode = mapOf(
    "11" to PushNotificationType.DescalingAlert,
    "200" to PushNotificationType.CapsuleDetectedWhenDescaleRequested,
    "10300" to PushNotificationType.CapsuleDetectedWhenDescaleRequested10300,
    "201" to PushNotificationType.EmptyingRequestedWhenMachineUnlockedOrWhenCapsulePresent,
    "202" to PushNotificationType.WaterTankEmpty,
    "10302" to PushNotificationType.OperationRequestedWhileHandleOpen,
    "10301" to PushNotificationType.DescalingRequestedWhileHandleOpen,
    "203" to PushNotificationType.DispensingRequestedWhenMachineUnlocked,
    "204" to PushNotificationType.BrewingRequestedWithAnOldCapsule,
    "206" to PushNotificationType.BrewingRequestedButNoValidCapsuleDetected,
    "10303" to PushNotificationType.ButtonPressedWhileDescaleRequested,
    "207" to PushNotificationType.DryingInterruptionRequest,
    "210" to PushNotificationType.NoRecipeForCapsuleCode,
    "211" to PushNotificationType.EmptyingVolumeLimitExceeded,
    "212" to PushNotificationType.ButtonPressedInCooldown,
    "218" to PushNotificationType.UnlockDuringCapsuleReading,
    "219" to PushNotificationType.UnlockWhileDispensing,
    "220" to PushNotificationType.UnlockWhileTankEmpty,
    "221" to PushNotificationType.UnlockWhileDescalingPaused,
    "222" to PushNotificationType.ShortPressInDescaling,
    "223" to PushNotificationType.TopUpRequestedButNotAllowed,
    "224" to PushNotificationType.CapsuleDetectedWhenCleaningRequested,
    "10009" to PushNotificationType.CooldownStarted,
    "10113" to PushNotificationType.InvalidHeaterTemperature,
    "10123" to PushNotificationType.HeaterNotHeating,
    "10132" to PushNotificationType.NoWaterFlow,
    "10130" to PushNotificationType.CapsuleReadingError
)


fun String?.toPushNotificationType(
    machineType: MachineType? = null
): PushNotificationType {
    // A null receiver or an unlisted code finds no key and yields Unknown, so callers never get
    // null.
    val type = notificationTypesByCode[this] ?: PushNotificationType.Unknown

    // Example: "210" gives NoRecipeForCapsuleCode, which becomes CapsuleNotSupported for VertuoUp.
    // Any other or null machineType keeps NoRecipeForCapsuleCode.
    return if (machineType == MachineType.VertuoUp) {
        type.alternativeType ?: type
    } else {
        type
    }

}
