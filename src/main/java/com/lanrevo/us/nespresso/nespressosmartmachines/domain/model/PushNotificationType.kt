/*
 * Lists the push notification kinds the app tells apart, with Unknown as the catch-all. Some
 * entries carry an alternativeType. toPushNotificationType swaps that alternative in when the
 * machine is a VertuoUp. Entries without one keep alternativeType null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.model

/**
 * Each alternativeType given below names an entry declared above it, so the referenced constant is
 * already initialized when the enum builds it.
 */
enum class PushNotificationType(val alternativeType: PushNotificationType? = null) {

    DescalingAlert,
    CapsuleDetectedWhenDescaleRequested,
    /**
     * Kept separate from CapsuleDetectedWhenDescaleRequested because code "10300" maps here while
     * "200" maps to the other entry.
     */
    CapsuleDetectedWhenDescaleRequested10300,
    EmptyingRequestedWhenMachineUnlockedOrWhenCapsulePresent,
    WaterTankEmpty,
    OperationRequestedWhileHandleOpen,
    DescalingRequestedWhileHandleOpen,
    BrewingRequestedWhileHandleOpen,
    DispensingRequestedWhenMachineUnlocked(alternativeType = BrewingRequestedWhileHandleOpen),
    BrewingRequestedWithAnOldCapsule,
    BrewingRequestedButNoValidCapsuleDetected,
    ButtonPressedWhileDescaleRequested,
    ButtonPressedDuringOperation,
    DryingInterruptionRequest(alternativeType = ButtonPressedDuringOperation),
    CapsuleNotSupported,
    NoRecipeForCapsuleCode(alternativeType = CapsuleNotSupported),
    EmptyingVolumeLimitExceeded,
    ButtonPressedInCooldown,
    UnlockDuringCapsuleReading,
    LeverOpenedDuringOperation,
    UnlockWhileDispensing(alternativeType = LeverOpenedDuringOperation),
    UnlockWhileTankEmpty,
    LeverOpenWhileDescaling,
    UnlockWhileDescalingPaused(alternativeType = LeverOpenWhileDescaling),
    ShortPressInDescaling,
    TopUpRequestedButNotAllowed,
    CapsuleDetectedWhenCleaningRequested,
    CooldownStarted,
    InvalidHeaterTemperature,
    HeaterNotHeating,
    NoWaterFlow,
    CapsuleReadingError,
    /**
     * Returned for a null code or any code missing from notificationTypesByCode. It has no
     * alternative, so it stays Unknown for VertuoUp too.
     */
    Unknown;
}
