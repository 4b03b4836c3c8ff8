/*
 * Turns VMini integer codes into banner UI models in two steps: VMiniErrorType.fromCode resolves
 * the constant, then the table below supplies that constant's banner. Each banner holds title and
 * subtitle string resource IDs, an ErrorLevel, the constant's own code, and the text and
 * ErrorBannerAction for each button. Every one of the twenty constants has an entry, and several
 * share the same strings and differ only in code and buttons, such as the four CAPSULE_DETECTED
 * constants. An entry with only a primary button pairs OK text with DISMISS. An entry whose
 * primary action is KNOW_MORE also gets a cancel button that dismisses.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util.push.vmini

import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.vmini.VMiniErrorType.*

val vMiniErrorTypeToBannerMap = mapOf(
    CAPSULE_DETECTED_200 to ErrorBannerVMini(
        errorTitle = R.string.machineCare_error_capsuleDetected_title,
        errorSubtitle = R.string.common_open_close_lever_capsule_description,
        errorLevel = ErrorLevel.WARNING,
        errorCode = CAPSULE_DETECTED_200.code,
        primaryButtonTextId = R.string.common_know_more,
        dismissButtonTextId = R.string.common_cancel,
        primaryButtonActionId = ErrorBannerAction.KNOW_MORE,
        dismissButtonActionId = ErrorBannerAction.DISMISS
    ), CAPSULE_DETECTED_201 to ErrorBannerVMini(
        errorTitle = R.string.machineCare_error_capsuleDetected_title,
        errorSubtitle = R.string.common_open_close_lever_capsule_description,
        errorLevel = ErrorLevel.WARNING,
        errorCode = CAPSULE_DETECTED_201.code,
        primaryButtonTextId = R.string.common_ok,
        primaryButtonActionId = ErrorBannerAction.DISMISS
    ), CAPSULE_DETECTED_224 to ErrorBannerVMini(
        errorTitle = R.string.machineCare_error_capsuleDetected_title,
        errorSubtitle = R.string.common_open_close_lever_capsule_description,
        errorLevel = ErrorLevel.WARNING,
        errorCode = CAPSULE_DETECTED_224.code,
        primaryButtonTextId = R.string.common_ok,
        primaryButtonActionId = ErrorBannerAction.DISMISS
    ), CAPSULE_READING_ERROR to ErrorBannerVMini(
        errorTitle = R.string.home_banner_capsuleReadingFailure_title,
        errorSubtitle = R.string.home_banner_capsuleReadingFailure_subtitle,
        errorLevel = ErrorLevel.ALERT,
        errorCode = CAPSULE_READING_ERROR.code,
        secondaryButtonTextId = R.string.common_moreDetails,
        primaryButtonTextId = R.string.common_ok,
        dismissButtonTextId = R.string.common_contactCustomerCare,
        primaryButtonActionId = ErrorBannerAction.MORE_DETAILS,
        secondaryButtonActionId = ErrorBannerAction.MORE_DETAILS
    ), CAPSULE_DETECTED_10300 to ErrorBannerVMini(
        errorTitle = R.string.machineCare_error_capsuleDetected_title,
        errorSubtitle = R.string.common_open_close_lever_capsule_description,
        errorLevel = ErrorLevel.WARNING,
        errorCode = CAPSULE_DETECTED_10300.code,
        primaryButtonTextId = R.string.common_ok,
        primaryButtonActionId = ErrorBannerAction.DISMISS
    ), WATER_EXCEED to ErrorBannerVMini(
        errorTitle = R.string.common_emptying_aborted_title,
        errorSubtitle = R.string.common_tank_contains_water_description,
        errorLevel = ErrorLevel.WARNING,
        errorCode = WATER_EXCEED.code,
        primaryButtonTextId = R.string.common_ok,
        primaryButtonActionId = ErrorBannerAction.DISMISS
    ), LEVER_OPEN_221 to ErrorBannerVMini(
        errorTitle = R.string.home_banner_leverOpenBrewing_title,
        errorSubtitle = R.string.home_banner_leverOpen_subtitle,
        errorLevel = ErrorLevel.WARNING,
        errorCode = LEVER_OPEN_221.code,
        primaryButtonTextId = R.string.common_know_more,
        dismissButtonTextId = R.string.common_cancel,
        primaryButtonActionId = ErrorBannerAction.KNOW_MORE,
        dismissButtonActionId = ErrorBannerAction.DISMISS
    ), LEVER_OPEN_10301 to ErrorBannerVMini(
        errorTitle = R.string.home_banner_leverOpenBrewing_title,
        errorSubtitle = R.string.home_banner_leverOpen_subtitle,
        errorLevel = ErrorLevel.WARNING,
        errorCode = LEVER_OPEN_10301.code,
        primaryButtonTextId = R.string.common_ok,
        primaryButtonActionId = ErrorBannerAction.DISMISS
    ), LEVER_OPEN_10302 to ErrorBannerVMini(
        errorTitle = R.string.home_banner_leverOpenBrewing_title,
        errorSubtitle = R.string.home_banner_leverOpen_subtitle,
        errorLevel = ErrorLevel.WARNING,
        errorCode = LEVER_OPEN_10302.code,
        primaryButtonTextId = R.string.common_know_more,
        dismissButtonTextId = R.string.common_cancel,
        primaryButtonActionId = ErrorBannerAction.KNOW_MORE,
        dismissButtonActionId = ErrorBannerAction.DISMISS
    ), NO_WATER_FLOW to ErrorBannerVMini(
        errorTitle = R.string.common_no_waterFlow_description,
        errorSubtitle = R.string.common_tips_tank_attached,
        errorLevel = ErrorLevel.WARNING,
        errorCode = NO_WATER_FLOW.code,
        primaryButtonTextId = R.string.common_ok,
        primaryButtonActionId = ErrorBannerAction.DISMISS
    ), BUTTON_PRESSED_10303 to ErrorBannerVMini(
        errorTitle = R.string.home_banner_buttonPressedDuringBrewing_title,
        errorSubtitle = R.string.home_banner_buttonPressedDuringBrewing_subtitle,
        errorLevel = ErrorLevel.WARNING,
        errorCode = BUTTON_PRESSED_10303.code,
        primaryButtonTextId = R.string.common_ok,
        primaryButtonActionId = ErrorBannerAction.DISMISS
    ), WATER_TANK_EMPTY to ErrorBannerVMini(
        errorTitle = R.string.home_banner_waterTankEmpty_title,
        errorSubtitle = R.string.home_banner_waterTankEmpty_subtitle,
        errorLevel = ErrorLevel.WARNING,
        errorCode = WATER_TANK_EMPTY.code,
        primaryButtonTextId = R.string.common_know_more,
        dismissButtonTextId = R.string.common_cancel,
        primaryButtonActionId = ErrorBannerAction.KNOW_MORE,
        dismissButtonActionId = ErrorBannerAction.DISMISS
    ), DESCALING_NEEDED to ErrorBannerVMini(
        errorTitle = R.string.home_banner_descaling_title,
        errorSubtitle = R.string.home_banner_descaling_subtitle,
        errorLevel = ErrorLevel.INFO,
        errorCode = DESCALING_NEEDED.code,
        secondaryButtonTextId = R.string.common_lets_doIt,
        primaryButtonTextId = R.string.common_lets_doIt,
        dismissButtonTextId = R.string.common_cancel,
        primaryButtonActionId = ErrorBannerAction.GO_TO_DESCALING,
        dismissButtonActionId = ErrorBannerAction.DISMISS,
        secondaryButtonActionId = ErrorBannerAction.GO_TO_DESCALING
    ), COOLDOWN_STARTED to ErrorBannerVMini(
        errorTitle = R.string.home_banner_cooldownStarted_title,
        errorSubtitle = R.string.home_banner_cooldownStarted_subtitle,
        errorLevel = ErrorLevel.WARNING,
        errorCode = COOLDOWN_STARTED.code,
        primaryButtonTextId = R.string.common_ok,
        primaryButtonActionId = ErrorBannerAction.DISMISS
    ), CAPSULE_NOT_SUPPORTED to ErrorBannerVMini(
        errorTitle = R.string.home_banner_capsuleNotSupported_title,
        errorSubtitle = R.string.home_banner_capsuleNotSupported_subtitle,
        errorLevel = ErrorLevel.WARNING,
        errorCode = CAPSULE_NOT_SUPPORTED.code,
        primaryButtonTextId = R.string.common_ok,
        primaryButtonActionId = ErrorBannerAction.DISMISS
    ), INVALID_HEATER_TEMPERATURE to ErrorBannerVMini(
        errorTitle = R.string.home_banner_machineFailure_title,
        errorSubtitle = R.string.home_banner_machineFailure_subtitle,
        errorLevel = ErrorLevel.ALERT,
        errorCode = INVALID_HEATER_TEMPERATURE.code,
        secondaryButtonTextId = R.string.common_contactSupport,
        primaryButtonTextId = R.string.common_contactSupport,
        dismissButtonTextId = R.string.common_cancel,
        primaryButtonActionId = ErrorBannerAction.CONTACT_SUPPORT,
        dismissButtonActionId = ErrorBannerAction.DISMISS,
        secondaryButtonActionId = ErrorBannerAction.CONTACT_SUPPORT
    ), HEATER_NOT_HEATING to ErrorBannerVMini(
        errorTitle = R.string.home_banner_machineFailure_title,
        errorSubtitle = R.string.home_banner_machineFailure_subtitle,
        errorLevel = ErrorLevel.ALERT,
        errorCode = HEATER_NOT_HEATING.code,
        secondaryButtonTextId = R.string.common_contactSupport,
        primaryButtonTextId = R.string.common_contactSupport,
        dismissButtonTextId = R.string.common_cancel,
        primaryButtonActionId = ErrorBannerAction.CONTACT_SUPPORT,
        dismissButtonActionId = ErrorBannerAction.DISMISS,
        secondaryButtonActionId = ErrorBannerAction.CONTACT_SUPPORT
    ), LEVER_OPENED_DURING_OPERATION to ErrorBannerVMini(
        errorTitle = R.string.home_banner_leverOpenBrewing_title,
        errorSubtitle = R.string.home_banner_leverOpen_subtitle,
        errorLevel = ErrorLevel.WARNING,
        errorCode = LEVER_OPENED_DURING_OPERATION.code,
        primaryButtonTextId = R.string.common_ok,
        primaryButtonActionId = ErrorBannerAction.DISMISS
    ), BREWING_REQUESTED_WHILE_HANDLE_OPEN to ErrorBannerVMini(
        errorTitle = R.string.home_banner_brewingReqWhileHandleOpen_title,
        errorSubtitle = R.string.home_banner_leverOpen_subtitle,
        errorLevel = ErrorLevel.WARNING,
        errorCode = BREWING_REQUESTED_WHILE_HANDLE_OPEN.code,
        primaryButtonTextId = R.string.common_ok,
        primaryButtonActionId = ErrorBannerAction.DISMISS
    ), BUTTON_PRESSED_DURING_OPERATION to ErrorBannerVMini(
        errorTitle = R.string.home_banner_buttonPressedDuringBrewing_title,
        errorSubtitle = R.string.home_banner_buttonPressedDuringBrewing_subtitle,
        errorLevel = ErrorLevel.WARNING,
        errorCode = BUTTON_PRESSED_DURING_OPERATION.code,
        primaryButtonTextId = R.string.common_know_more,
        dismissButtonTextId = R.string.common_cancel,
        primaryButtonActionId = ErrorBannerAction.KNOW_MORE,
        dismissButtonActionId = ErrorBannerAction.DISMISS
    )
)

/**
 * Maps a V Mini error code to its banner UI model, or null if the code is unknown
 */
fun mapErrorCodeToUiModel(cofCode: Int): ErrorBannerVMini? = VMiniErrorType.fromCode(cofCode)?.let {
    // The let block runs only when fromCode finds a constant, so an unlisted integer returns null
    // before the table is read. A constant added to the enum without a table entry would also
    // return null here. For example, 10123 resolves to HEATER_NOT_HEATING and returns an ALERT
    // banner whose errorCode is 10123, with CONTACT_SUPPORT on both the primary and secondary
    // buttons and DISMISS behind cancel.
    vMiniErrorTypeToBannerMap[it]
}
