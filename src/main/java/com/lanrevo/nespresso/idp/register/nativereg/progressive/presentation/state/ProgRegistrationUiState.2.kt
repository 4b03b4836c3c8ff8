package com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.state

import androidx.compose.ui.text.input.TextFieldValue

// Rebuilds the value with trimmed text, keeping the selection and dropping the composition.
internal fun TextFieldValue.trimTextFieldValue(): TextFieldValue {
    // Selection is kept as is, so it can point past the end of the shorter trimmed text.
    return TextFieldValue(text = this.text.trim(), selection = this.selection)
}
