/*
 * Sealed set of the actions the registration screen reports. Each field-level event carries the
 * DynamicFieldState it concerns, narrowed to the field kind that can raise it, so a `when` over
 * these events can be exhaustive.
 */
package com.lanrevo.nespresso.idp.register.nativereg.standard.presentation

import androidx.compose.ui.text.input.TextFieldValue
import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.fields.DynamicFieldState

// UI event
sealed interface RegistrationEvent {
    data class OnFocusLoss(val fieldState: DynamicFieldState<*>) : RegistrationEvent

    data class OnInputChange(val fieldState: DynamicFieldState.TextFieldState, val newValue: TextFieldValue) : RegistrationEvent

    /**
     * The selection arrives as an Int, not as the selected item itself.
     */
    data class OnItemSelect(val fieldState: DynamicFieldState.DeterministicFieldState, val newValue: Int) :
        RegistrationEvent

    data class OnCheckedChange(val fieldState: DynamicFieldState.FlagFieldState, val newValue: Boolean) : RegistrationEvent

    data object OnContinue : RegistrationEvent

    data object OnClearError : RegistrationEvent
}
