/*
 * Lists every user action the progressive registration screen can send; being sealed, a when over
 * these events needs no else branch. Field events carry the ProgressiveDynamicFieldState they
 * target, so one handler can serve each dynamic field.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation

import androidx.compose.ui.text.input.TextFieldValue
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.state.ProgressiveDynamicFieldState

sealed interface ProgRegistrationEvent {
    data object OnDataProtectionPolicyTapped : ProgRegistrationEvent
    /**
     * These two are plain classes, not data classes, so two instances holding the same value are
     * not equal.
     */
    class OnDataProtectionPolicyCheckedChanged(val newValue: Boolean) : ProgRegistrationEvent
    class OnMembershipCheckedChange(val selected: Boolean) : ProgRegistrationEvent

    data class OnSetEmailError(val isError: Boolean) : ProgRegistrationEvent
    data class OnCompanySelectedChanged(val isCompanyWebAccount: Boolean) : ProgRegistrationEvent

    data class OnInputChange(
        val fieldState: ProgressiveDynamicFieldState.TextFieldState,
        val newValue: TextFieldValue
    ) : ProgRegistrationEvent

    data class OnFocusLoss(
        val fieldState: ProgressiveDynamicFieldState
    ) : ProgRegistrationEvent

    data class OnCheckedChange(val fieldState: ProgressiveDynamicFieldState.FlagFieldState, val newValue: Boolean) :
        ProgRegistrationEvent

    data object OnContinue : ProgRegistrationEvent
}
