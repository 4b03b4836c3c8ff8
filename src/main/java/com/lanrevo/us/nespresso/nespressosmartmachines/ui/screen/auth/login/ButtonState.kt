/*
 * Holds a button's text and NNButtonState, and defaults to empty text with DISABLED.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login

import com.lanrevo.nespresso.component.NNButtonState

data class ButtonState(
    val text: String = "",
    val state: NNButtonState = NNButtonState.DISABLED
)
