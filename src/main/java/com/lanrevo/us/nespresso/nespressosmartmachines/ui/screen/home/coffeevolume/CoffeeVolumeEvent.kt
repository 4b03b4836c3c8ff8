/*
 * Lists every event a coffee volume screen can emit, from user taps and dialog dismissals to
 * results of machine and capsule operations and analytics tracking requests. Most cases are
 * payload-free singletons. A few data classes carry what the receiver needs: a chosen cup, a
 * clicked temperature or volume, preselected values, or failure details with button labels.
 * Because the class is sealed, the receiver can match on it exhaustively.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.Cup
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.ValueTitle

/**
 * Being sealed, every exhaustive `when` over this type must cover each case below, so adding a
 * case forces those matches to be updated before they compile.
 */
sealed class CoffeeVolumeEvent {
    data object OnBack : CoffeeVolumeEvent()
    data object OnTryItClick : CoffeeVolumeEvent()
    data object OnTryItSuccess : CoffeeVolumeEvent()
    data object OnGotIt : CoffeeVolumeEvent()
    data object OnResetToDefault : CoffeeVolumeEvent()
    /**
     * Equality is structural, so two selections of equal `Cup` values compare equal as events.
     */
    data class OnCupSizeSelected(
        val cupSize: Cup,
    ) : CoffeeVolumeEvent()

    data object OnSaveCupVolumeSettings : CoffeeVolumeEvent()

    data object OnNavigateToCustomerSupport : CoffeeVolumeEvent()

    /**
     * Callers that pass only the failure and the two labels get TRY_AGAIN on the primary button
     * and DISMISS on the secondary. Either action can be overridden independently, for example to
     * send the user to customer support instead.
     */
    data class OnCoffeeTempAndVolumeFailure(
        val failure: Failure,
        val primaryCTAText: String,
        val secondaryCTAText: String,
        val primaryFailureAction: FailureAction = FailureAction.TRY_AGAIN,
        val secondaryFailureAction: FailureAction = FailureAction.DISMISS,
    ) : CoffeeVolumeEvent()

    data object OnCupCustomizationSaveSuccess : CoffeeVolumeEvent()
    data object OnGetCupCustomizationSuccess : CoffeeVolumeEvent()

    data object OnKeepMachineSettings : CoffeeVolumeEvent()
    data object OnOldCapsuleDetected : CoffeeVolumeEvent()

    data object OnOldCapsuleDetectedExit : CoffeeVolumeEvent()

    data object OnOldCapsuleDetectedGoToCustomerSupport : CoffeeVolumeEvent()

    data object OnOldCapsuleDetectedTryAgain : CoffeeVolumeEvent()
    data object OnFailureDismiss : CoffeeVolumeEvent()
    data object OnFailureExit : CoffeeVolumeEvent()
    data object OnFailureGoToCustomerSupport : CoffeeVolumeEvent()
    data object OnFailureTryAgain : CoffeeVolumeEvent()
    data object OnTrackNoCapsuleDetectedPopupEvent : CoffeeVolumeEvent()
    data object OnTrackNoCapsuleDetectedPopup : CoffeeVolumeEvent()
    data object OnTrackNoMachineConnectionEvent : CoffeeVolumeEvent()
    data object OnTrackNoMachineConnectionScreen : CoffeeVolumeEvent()

    data object OnTrackSettingsSavedScreenEvent : CoffeeVolumeEvent()
    data object OnTrackSettingsSavedScreenFunnelEvent : CoffeeVolumeEvent()

    data object OnTrackSomethingWentWrongEvent : CoffeeVolumeEvent()
    data object OnTrackSomethingWentWrongScreen : CoffeeVolumeEvent()

    data object OnTrackUpdatingMachineSettingsScreenEvent : CoffeeVolumeEvent()
    data object OnTrackUpdatingMachineSettingsScreenFunnelEvent : CoffeeVolumeEvent()
    data object OnTrackCapsuleReadingAbortedEvent : CoffeeVolumeEvent()
    data object OnTrackCapsuleReadingAbortedScreen : CoffeeVolumeEvent()

    data object OnTrackCapsuleSizeSelectionScreenEvent : CoffeeVolumeEvent()
    data object OnTrackCapsuleSizeSelectionScreenFunnelEvent : CoffeeVolumeEvent()
    data object OnTrackCoffeeVolumeNewsScreenEvent : CoffeeVolumeEvent()
    data object OnTrackCoffeeVolumeNewsScreenFunnelEvent : CoffeeVolumeEvent()
    data object OnTrackCoffeeVolumeSelectionByMachineScreenEvent : CoffeeVolumeEvent()

    data object OnTrackCoffeeVolumeSelectionScreenEvent : CoffeeVolumeEvent()

    /**
     * Both values are nullable and default to null, so the event can be sent when the machine has
     * reported neither, one, or both. They are raw `Int`s, unlike the `ValueTitle` pair carried by
     * the selection funnel event below.
     */
    data class OnTrackCoffeeVolumeSelectionByMachineFunnelEvent(
        val preselectedVolume: Int? = null,
        val preSelectedTemp: Int? = null,
    ) : CoffeeVolumeEvent()
    /**
     * Same shape and defaults as the previous event, but a separate type, so a `when` can tell the
     * two tracking cases apart.
     */
    data class OnTrackCoffeeVolumeSelectionFunnelWhenByMachineEvent(
        val preselectedVolume: Int? = null,
        val preSelectedTemp: Int? = null,
    ) : CoffeeVolumeEvent()

    /**
     * Carries the user's picks as `ValueTitle`, with null meaning that value was not selected.
     */
    data class OnTrackCoffeeVolumeSelectionFunnelEvent(
        val selectedVolume: ValueTitle? = null,
        val selectedTemp: ValueTitle? = null,
    ) : CoffeeVolumeEvent()
    /**
     * The clicked option is nullable, so a click may arrive without a temperature value; the same
     * holds for the volume click below.
     */
    data class OnTemperatureClick(val temperatureType: ValueTitle?) : CoffeeVolumeEvent()
    data class OnVolumeClick(val volumeType: ValueTitle?) : CoffeeVolumeEvent()
    data object OnClickReadMyCapsule : CoffeeVolumeEvent()

    data object OnPersonalizedVolumeSetByMachine : CoffeeVolumeEvent()
    data object OnLostConnectivityAlertDismiss : CoffeeVolumeEvent()
    data object OnMaybeLaterClick : CoffeeVolumeEvent()
    data object OnKeepAlive : CoffeeVolumeEvent()
    data object OnStartCupCustomizationSuccess : CoffeeVolumeEvent()

    /**
     * Same fields and defaults as the temperature-and-volume failure. Keeping it a distinct type
     * lets the receiver treat capsule-read failures separately.
     */
    data class OnReadCapsuleFailure(
        val failure: Failure,
        val primaryCTAText: String,
        val secondaryCTAText: String,
        val primaryFailureAction: FailureAction = FailureAction.TRY_AGAIN,
        val secondaryFailureAction: FailureAction = FailureAction.DISMISS,
    ) : CoffeeVolumeEvent()

    data object OnReadNullCupSize : CoffeeVolumeEvent()
    data object OnTryAgainReadCapsule : CoffeeVolumeEvent()

    /**
     * Each dialog has its own dismiss singleton, so the receiver can tell which dialog was closed
     * without any payload.
     */
    data object OnDismissNoInternetDialog : CoffeeVolumeEvent()
    data object OnDismissInsertCapsuleDialog : CoffeeVolumeEvent()
    data object OnDismissMachineBusyDialog : CoffeeVolumeEvent()
    data object OnDismissMachineCoolingDownDialog : CoffeeVolumeEvent()
    data object OnDismissMachineLeverOpenDialog : CoffeeVolumeEvent()
    data object OnDismissMachineNeedsRepairDialog : CoffeeVolumeEvent()
}
