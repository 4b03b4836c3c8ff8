/*
 * Builds the Failure values shown when a capsule read fails, each with localized strings fetched
 * through the given StringProvider when it is called. Every factory uses the
 * MACHINE_NOT_READY_COFFEE_LIST type, a fixed tracking screen name and the matching
 * ReadCapsuleFailureCodes error code. Each also has a single checklist tip, which
 * getCheckItemByType turns into text and an icon. @file:JvmName fixes the class name Java callers
 * use for these top-level functions.
 */
@file:JvmName("CupCustomizationUtilsKt")

package com.lanrevo.us.nespresso.nespressosmartmachines.util

import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.Failure
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.FailureTip
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.FailureType

/**
 * Unsupported capsule is the only error here with its own tracking screen name and its own title,
 * and its tip asks for a Vertuo capsule.
 */
fun createInvalidCapsuleError(stringProvider: StringProvider) = Failure(
    title = stringProvider.getString(R.string.machineCare_error_capsuleNotSupported_title),
    description = stringProvider.getString(R.string.machineCare_error_capsuleNotSupported_description),
    type = FailureType.MACHINE_NOT_READY_COFFEE_LIST,
    checklist = listOf(FailureTip.USE_VERTUO_CAPSULE),
    code = ReadCapsuleFailureCodes.ERROR_INVALID_CAPSULE.errorCode,
    failureTrackingScreen = "capsule-not-supported"
)

/**
 * The button and lever errors share a title and the "capsule-reading-aborted" tracking screen.
 * Only the description, the tip and the code tell them apart.
 */
fun createButtonPressedError(stringProvider: StringProvider) = Failure(
    title = stringProvider.getString(R.string.cupCustomization_error_readingAborted_title),
    description = stringProvider.getString(R.string.cupCustomization_error_buttonPressedDuringRead_description),
    type = FailureType.MACHINE_NOT_READY_COFFEE_LIST,
    checklist = listOf(FailureTip.COFFEE_BUTTON_AGAIN),
    code = ReadCapsuleFailureCodes.ERROR_BUTTON_PRESSED.errorCode,
    failureTrackingScreen = "capsule-reading-aborted"
)

/**
 * Built like createButtonPressedError, but with the tip to close the lever.
 */
fun createLeverOpenError(stringProvider: StringProvider) = Failure(
    title = stringProvider.getString(R.string.cupCustomization_error_readingAborted_title),
    description = stringProvider.getString(R.string.cupCustomization_error_leverOpenDuringRead_description),
    type = FailureType.MACHINE_NOT_READY_COFFEE_LIST,
    checklist = listOf(FailureTip.CLOSE_THE_LEVER),
    code = ReadCapsuleFailureCodes.ERROR_LEVER_OPEN.errorCode,
    failureTrackingScreen = "capsule-reading-aborted"
)
