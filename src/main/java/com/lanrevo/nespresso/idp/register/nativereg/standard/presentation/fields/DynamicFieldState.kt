/*
 * Models the immutable UI state of one registration field defined at runtime. A field is either
 * free text, a boolean flag, or a choice among fixed values. Each state keeps its FieldDefinition.
 * update returns a copy holding the new value, so callers replace the old state instead of
 * changing it. validate is a separate step that takes a FieldsValidator. Only text states override
 * it; the others come back unchanged.
 */
package com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.fields

import androidx.compose.ui.text.input.TextFieldValue
import com.lanrevo.nespresso.idp.register.nativereg.common.FieldsValidator
import com.lanrevo.nespresso.idp.register.nativereg.standard.domain.FieldDefinition
import com.lanrevo.nespresso.idp.register.nativereg.standard.domain.FieldDefinition.DeterministicFieldDefinition
import com.lanrevo.nespresso.idp.register.nativereg.standard.domain.FieldDefinition.FlagFieldDefinition
import com.lanrevo.nespresso.idp.register.nativereg.standard.domain.FieldDefinition.TextFieldDefinition

sealed interface DynamicFieldState<Value> {
    val definition: FieldDefinition

    fun update(newValue: Value): DynamicFieldState<Value>

    /**
     * The default returns the state as is, so flag and choice states never carry an error.
     */
    fun validate(validator: FieldsValidator): DynamicFieldState<Value> {
        return this
    }

    data class TextFieldState(
        override val definition: TextFieldDefinition,
        val label: String,
        val placeholder: String?,
        val inputValue: TextFieldValue,
        val isPassword: Boolean,
        val isError: Boolean = false,
        val errorMessage: String? = null,
    ) : DynamicFieldState<TextFieldValue> {
        override fun update(newValue: TextFieldValue): DynamicFieldState<TextFieldValue> {
            return copy(inputValue = newValue)
        }

        override fun validate(validator: FieldsValidator): DynamicFieldState<TextFieldValue> {
            // If there is no regular expression, the state is returned untouched, so any earlier
            // error flag and message stay in place.
            return when (definition.validationRegExp) {
                null -> this
                else -> when (validator.validate(inputValue.text, definition.validationRegExp)) {
                    true  -> copy(isError = false, errorMessage = null)
                    // The message comes from the definition and may be null even though isError is
                    // set.
                    false -> copy(isError = true, errorMessage = definition.validationErrorMessage)
                }
            }
        }

    }

    data class FlagFieldState(
        override val definition: FlagFieldDefinition,
        val label: String,
        val selected: Boolean
    ) : DynamicFieldState<Boolean> {
        override fun update(newValue: Boolean): DynamicFieldState<Boolean> {
            return copy(selected = newValue)
        }
    }

    data class DeterministicFieldState(
        override val definition: DeterministicFieldDefinition,
        val label: String,
        val values: List<DeterministicFieldValue>,
        val selectedIndex: Int?
    ) : DynamicFieldState<Int> {
        /**
         * The index is stored as given; callers are expected to pass a position within values.
         */
        override fun update(newValue: Int): DynamicFieldState<Int> {
            return copy(selectedIndex = newValue)
        }
    }
}
