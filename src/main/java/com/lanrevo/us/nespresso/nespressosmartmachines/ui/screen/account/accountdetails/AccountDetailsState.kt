/*
 * Bundles the account details view state into one immutable value: button, two info sections, name
 * and email update statuses, email-validation flags.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.accountdetails

import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState

/**
 * Every field has a default, so AccountDetailsState() gives an idle state with neither section
 * loading and no dialog shown.
 */
data class AccountDetailsState(
    val changePasswordButtonState: ButtonState = ButtonState("", NNButtonState.DEFAULT),
    val basicInfoAccountDetails: BasicInfoAccountDetails = BasicInfoAccountDetails(),
    val personalInfoAccountDetails: PersonalInfoAccountDetails = PersonalInfoAccountDetails(),
    val updateNameStatus: UpdateNameStatus = UpdateNameStatus.Idle,
    val updateEmailStatus: UpdateEmailStatus = UpdateEmailStatus.Idle,
    val showEmailValidationDialog: Boolean = false,
    val isPendingEmailValidation: Boolean = false
)
