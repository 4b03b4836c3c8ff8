@file:JvmName("CupCustomizationUtilsKt")

package com.lanrevo.us.nespresso.nespressosmartmachines.util

import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.Failure
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.FailureTip
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.FailureType

/**
 * Every failure here uses MACHINE_NOT_READY_COFFEE_LIST and a single tip. Analytics tells them
 * apart by errorCode and trackingScreen.
 */
fun createInvalidCapsuleError(stringProvider: StringProvider) = Failure(
    title = stringProvider.getString(R.string.machineCare_error_capsuleNotSupported_title),
    description = stringProvider.getString(R.string.machineCare_error_capsuleNotSupported_description),
    type = FailureType.MACHINE_NOT_READY_COFFEE_LIST,
    tips = listOf(FailureTip.USE_VERTUO_CAPSULE),
    errorCode = ReadCapsuleFailureCodes.ERROR_INVALID_CAPSULE.errorCode,
    trackingScreen = "capsule-not-supported"
)

/**
 * Shares its title and its "capsule-reading-aborted" tracking screen with the lever-open error.
 * Only the description, tip and errorCode differ.
 */
fun createButtonPressedError(stringProvider: StringProvider) = Failure(
    title = stringProvider.getString(R.string.cupCustomization_error_readingAborted_title),
    description = stringProvider.getString(R.string.cupCustomization_error_buttonPressedDuringRead_description),
    type = FailureType.MACHINE_NOT_READY_COFFEE_LIST,
    tips = listOf(FailureTip.COFFEE_BUTTON_AGAIN),
    errorCode = ReadCapsuleFailureCodes.ERROR_BUTTON_PRESSED.errorCode,
    trackingScreen = "capsule-reading-aborted"
)

/**
 * Same title and tracking screen as the button-pressed error. The lever tip and ERROR_LEVER_OPEN
 * code set it apart.
 */
fun createLeverOpenError(stringProvider: StringProvider) = Failure(
    title = stringProvider.getString(R.string.cupCustomization_error_readingAborted_title),
    description = stringProvider.getString(R.string.cupCustomization_error_leverOpenDuringRead_description),
    type = FailureType.MACHINE_NOT_READY_COFFEE_LIST,
    tips = listOf(FailureTip.CLOSE_THE_LEVER),
    errorCode = ReadCapsuleFailureCodes.ERROR_LEVER_OPEN.errorCode,
    trackingScreen = "capsule-reading-aborted"
)
