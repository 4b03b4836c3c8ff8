/*
 * Defines the closed set of events the machine care screens can raise: moving between options and
 * their steps, the water hardness setup, error and connectivity dialogs, push notifications and
 * analytics tracking. Events without data are data objects, so each is a single instance that
 * prints as its own name. Events that carry input are data classes, whose equality and hashCode
 * depend on every property. Because the class is sealed, every subtype is declared here, and the
 * compiler can check a when over MachineCareEvent as exhaustive, so a new subtype must be handled
 * by each such when that lacks an else branch.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import android.content.Context
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NotificationPayload

sealed class MachineCareEvent {
  data object OnBack : MachineCareEvent()
  data object OnInit : MachineCareEvent()
  data object OnOptionInit : MachineCareEvent()
  data object OnOptionStart : MachineCareEvent()
  data object OnOptionBack : MachineCareEvent()
  data object OnStepInit : MachineCareEvent()
  data object OnStepNext : MachineCareEvent()
  data object OnStepBack : MachineCareEvent()
  data object OnStepExit : MachineCareEvent()
  data object OnWaterHardnessSave : MachineCareEvent()
  data object OnWaterHardnessSettingsSaved : MachineCareEvent()
  /**
   * The type allows a null optionId, so any handler of this click must account for an option
   * without an id.
   */
  data class OnWaterHardnessOptionClick(val optionId: String?) : MachineCareEvent()
  data class OnWaterHardnessLevelTapped(val index: Int) : MachineCareEvent()
  data class OnOptionClick(val optionId: String?) : MachineCareEvent()
  data class OnStepActionButton(val machineId: String) : MachineCareEvent()
  data object OnSaveWaterHardness : MachineCareEvent()
  data object OnDoNotHaveStripTest : MachineCareEvent()
  /**
   * The Context is a data class property, so it takes part in equals, hashCode and toString, and
   * the event keeps that reference for as long as the event object lives.
   */
  data class OnBuyDescalingKit(val context: Context) : MachineCareEvent()
  data object OnBackToMachineCare : MachineCareEvent()
  data class OnFindMoreGuides(val context: Context) : MachineCareEvent()
  data object OnWaterHardnessErrorTryAgain : MachineCareEvent()
  data object OnContactCustomerCare : MachineCareEvent()
  data object OnGoToProcess : MachineCareEvent()
  data object OnGoToNewProcess : MachineCareEvent()
  data object OnOpenPush : MachineCareEvent()
  data object OnConsumePush : MachineCareEvent()
  /**
   * Pairs two button labels with two actions. When only the failure and the labels are passed, the
   * primary action defaults to TRY_AGAIN and the secondary to DISMISS. For example,
   * OnWaterHardnessFailure(f, a, b) equals OnWaterHardnessFailure(f, a, b,
   * FailureAction.TRY_AGAIN, FailureAction.DISMISS).
   */
  data class OnWaterHardnessFailure(
      val failure: Failure,
      val primaryCTAText: String,
      val secondaryCTAText: String,
      val primaryFailureAction: FailureAction = FailureAction.TRY_AGAIN,
      val secondaryFailureAction: FailureAction = FailureAction.DISMISS
  ) : MachineCareEvent()
  /**
   * machineError may be null, so continuing from the dialog can be expressed even when no specific
   * error is attached.
   */
  data class OnErrorDialogContinue(val machineError: MachineError?) : MachineCareEvent()
  data class OnGoToReadyErrorDialogContinue(val machineError: MachineError?) : MachineCareEvent()
  data object OnErrorDialogCancel : MachineCareEvent()
  data object OnMachineCareFailure : MachineCareEvent()
  data object OnMachineCareOperationFailure : MachineCareEvent()
  data object OnFailureDismiss : MachineCareEvent()
  data object OnGoToReady : MachineCareEvent()
  data class OnProcessPaused(val optionTitle: String) : MachineCareEvent()
  data object OnDismissNoInternetDialog : MachineCareEvent()
  data object OnLostConnectivityAlertDismiss: MachineCareEvent()
  data object OnOldCapsuleDetected : MachineCareEvent()
  data object OnFailureExit : MachineCareEvent()
  data class OnResume(val optionTitle: String) : MachineCareEvent()
  data object OnResumeInProgress : MachineCareEvent()
  /**
   * machineName defaults to null, so OnBTOff(type) equals OnBTOff(type, null). flowType has no
   * default and must always be passed, though it may be null.
   */
  data class OnBTOff(
      val flowType: String?,
      val machineName: String? = null
  ) : MachineCareEvent()
  /**
   * Built the same way as OnBTOff, but it is a separate type, so the two are never equal even with
   * identical arguments.
   */
  data class OnPermissionsMissing(
      val flowType: String?,
      val machineName: String? = null
  ) : MachineCareEvent()
  data class OnWaterTankEmpty(val optionTitle: String) : MachineCareEvent()
  data class OnUnPairMachineReconnect(
      val flowType: String?
  ) : MachineCareEvent()
  data object OnUnPairMachineCancel : MachineCareEvent()

  // Water hardness flow events
  data object OnSetWaterHardnessClick : MachineCareEvent()
  data object OnGoToReadyState : MachineCareEvent()
  data object OnDismissDialog : MachineCareEvent()
  data object OnSetWaterHardnessSuccess : MachineCareEvent()
  data object OnSetWaterHardnessCancelled : MachineCareEvent()
  data object OnGotIt : MachineCareEvent()
  data object OnRestartProcess: MachineCareEvent()
  data object OnGoToCustomerSupport : MachineCareEvent()
  data object OnBLEWaterHardnessFailureScreen : MachineCareEvent()
  /**
   * The notification payload is nullable in all three notification tracking events, so tracking
   * can be requested without a payload.
   */
  data class OnTrackForegroundNotification(val notification: NotificationPayload?) : MachineCareEvent()
  data class OnTrackDismissNotification(val notification: NotificationPayload?) : MachineCareEvent()
  data class OnTrackOpenNotification(val notification: NotificationPayload?) : MachineCareEvent()
  data object OnGoToReadyFinished : MachineCareEvent()
  data object OnDismissNotificationDialog : MachineCareEvent()

  // Tracking
  data object OnGetWaterHardnessSuccess : MachineCareEvent()
  data object OnCapsuleDetectedTryAgain : MachineCareEvent()
  data object OnTrackScreenMachineCare : MachineCareEvent()
  data object OnTrackScreenMachineCareOption : MachineCareEvent()
  data object OnTrackScreenWaterHardnessSetting : MachineCareEvent()
  data object OnTrackScreenMachineCareOptionEvent : MachineCareEvent()
  data object OnTrackSomethingWentWrongErrorScreenEvent : MachineCareEvent()
  data object OnTrackWaterHardnessFailureScreen : MachineCareEvent()
  data object OnTrackMachineCareFailureScreen : MachineCareEvent()
  /**
   * Unlike most tracking events, this one carries the CTA name, so instances with different
   * ctaName values are distinct.
   */
  data class OnTrackWaterHardnessMissingStripFunnelEvent(val ctaName: String) : MachineCareEvent()
  data object OnTrackScreenWaterHardnessTestMissing : MachineCareEvent()
  data object OnTrackScreenWaterHardnessTestWater : MachineCareEvent()
  data object OnTrackWaterHardnessFailureEvent : MachineCareEvent()
  data object OnTrackMachineCareFailureEvent : MachineCareEvent()
  /**
   * errorName gives the preparation error screen a label, and two events with different names are
   * not equal.
   */
  data class OnTrackOptionPreparationErrorScreen(val errorName: String) : MachineCareEvent()
  data object OnTrackOptionResumeScreen : MachineCareEvent()
  data object OnTrackOptionInterruptedScreen : MachineCareEvent()
  data object OnTrackWaterHardnessSettingsSavedScreenEvent : MachineCareEvent()
    data object OnTrackWaterHardnessUpdatingSettingScreenEvent : MachineCareEvent()
}
