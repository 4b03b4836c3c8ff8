package com.lanrevo.nespresso.idp.register.nativereg.common

import androidx.compose.ui.focus.FocusState

internal class FocusTracker(private val field: String, private val onEvent: () -> Unit) {
    private var lastFocusedField: String? = null

    fun track(focusState: FocusState) {
        if (focusState.isFocused) {
            lastFocusedField = field
        } else {
            // Check if the last focused field was this one and now it's not focused,
            // then the focus has been lost or moved to another field.
            if (lastFocusedField == field) {
                // Fires only when this field goes from focused to unfocused, never on an unfocused
                // state before any focus.
                onEvent()
            }
            // Reset so repeated unfocused callbacks don't fire onEvent again until the field is
            // refocused.
            lastFocusedField = ""
        }
    }
}
