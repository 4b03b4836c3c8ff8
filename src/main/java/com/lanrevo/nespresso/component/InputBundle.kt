package com.lanrevo.nespresso.component

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.TextFieldValue

/** A text field shown inside an [NNDialog]. */
data class InputBundle(
    val value: TextFieldValue,
    val onValueChange: (TextFieldValue) -> Unit,
    val label: String? = null,
    val isError: Boolean = false,
    val supportingText: String? = null,
    val keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    val keyboardActions: KeyboardActions = KeyboardActions.Default,
)
