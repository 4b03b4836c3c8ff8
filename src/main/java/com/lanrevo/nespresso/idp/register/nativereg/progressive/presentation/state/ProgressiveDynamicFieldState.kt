/*
 * Holds immutable UI state for progressive registration fields, either a boolean flag or a text
 * input tied to its definition; edits return new copies, and validate sets the text field's error
 * flag and message resource.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.state

import androidx.annotation.StringRes
import androidx.compose.ui.text.input.TextFieldValue

import com.lanrevo.nespresso.R
import com.lanrevo.nespresso.idp.model.auth.FlagFieldDefinition
import com.lanrevo.nespresso.idp.model.auth.ProgressiveFieldDefinition
import com.lanrevo.nespresso.idp.model.auth.TextFieldDefinition
import com.lanrevo.nespresso.idp.register.nativereg.common.FieldsValidator
import com.lanrevo.nespresso.idp.register.nativereg.progressive.domain.mapper.errorStringIds

sealed interface ProgressiveDynamicFieldState {
    val definition: ProgressiveFieldDefinition

    data class FlagFieldState(
        override val definition: FlagFieldDefinition,
        @StringRes val labelId: Int,
        val selected: Boolean,
        val implicit: Boolean = true,
        val testTagLabel: String
    ) : ProgressiveDynamicFieldState {
        /**
         * Any user toggle clears implicit, marking the value as explicitly chosen rather than
         * defaulted.
         */
        fun update(newValue: Boolean) = copy(selected = newValue, implicit = false)
    }

    data class TextFieldState(
        override val definition: TextFieldDefinition,
        @StringRes val labelId: Int,
        val placeholder: String?,
        val inputValue: TextFieldValue,
        val isPassword: Boolean,
        val isError: Boolean = false,
        @StringRes val errorMessageId: Int,
        val isMandatory: Boolean = false,
        val maxLength: Int = definition.maxLength,
        val testTagLabel: String
    ) : ProgressiveDynamicFieldState {

        /**
         * Editing clears any earlier error, which stays cleared until validate runs again.
         */
        fun update(newValue: TextFieldValue) = copy(inputValue = newValue, isError = false, errorMessageId = 0)

        fun validate(validator: FieldsValidator): TextFieldState {
            // An empty mandatory field fails before the regex is consulted; an empty optional
            // field still goes to the validator.
            if (this.inputValue.text.isEmpty() && isMandatory) {
                return copy(
                    isError = true,
                    errorMessageId = R.string.registration_mandatoryField
                )
            }
            // Only the text before the first newline, trimmed, is matched, so "ab \ncd" is checked
            // as "ab".
            return if (validator.validate(this.inputValue.text.substringBefore("\n").trim(), definition.validationRegExp)) {
                copy(isError = false, errorMessageId = 0)
            } else {
                // A definition id missing from errorStringIds yields 0, the same value used for no
                // message.
                copy(isError = true, errorMessageId = errorStringIds[definition.id] ?: 0)
            }
        }
    }
}
