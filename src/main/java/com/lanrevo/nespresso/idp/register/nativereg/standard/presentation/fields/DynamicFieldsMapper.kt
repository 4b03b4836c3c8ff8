/*
 * Turns domain field definitions into the starting UI states of the registration form.
 * toFieldState branches on the definition subtype and builds the display label through
 * formatLabel. It seeds each state from the definition's defaults: text from defaultValue, flags
 * from preselected, and choices from a matching FieldValues list with nothing selected. The mapper
 * holds no state, so one instance can serve every field.
 */
package com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.fields

import androidx.compose.ui.text.input.TextFieldValue
import com.lanrevo.nespresso.idp.model.auth.FieldValues
import com.lanrevo.nespresso.idp.register.nativereg.standard.domain.FieldDefinition
import com.lanrevo.nespresso.idp.register.nativereg.standard.domain.FieldDefinition.DeterministicFieldDefinition
import com.lanrevo.nespresso.idp.register.nativereg.standard.domain.FieldDefinition.FlagFieldDefinition
import com.lanrevo.nespresso.idp.register.nativereg.standard.domain.FieldDefinition.TextFieldDefinition
import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.fields.DynamicFieldState.DeterministicFieldState
import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.fields.DynamicFieldState.FlagFieldState
import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.fields.DynamicFieldState.TextFieldState

class DynamicFieldsMapper() {

    // Falls back to the id when there is no label; mandatory fields get a trailing asterisk
    private fun formatLabel(fieldDefinition: FieldDefinition): String {
        return StringBuilder(fieldDefinition.label ?: fieldDefinition.id).also {
            // mandatory is nullable, and only an explicit true adds the marker. For example, a
            // null label with id "email" and mandatory true gives "email *".
            if (fieldDefinition.mandatory == true) {
                it.append(" *")
            }
        }.toString()
    }

    fun toFieldState(definition: FieldDefinition, values: List<FieldValues>): DynamicFieldState<*> {
        // The when has no else branch, so it compiles only if these three cases cover every
        // FieldDefinition subtype.
        return when (definition) {
            is TextFieldDefinition          -> {
                val label = formatLabel(definition)
                // The raw label, without the asterisk, becomes the placeholder and may be null.
                val placeholder = definition.label
                val inputValue = TextFieldValue(definition.defaultValue ?: "")
                // Masking depends on the id alone: only the exact ids "password" and
                // "confirmPassword" are masked.
                val isPassword = definition.id == "password" || definition.id == "confirmPassword"
                TextFieldState(
                    definition = definition,
                    label = label,
                    placeholder = placeholder,
                    inputValue = inputValue,
                    isPassword = isPassword
                )
            }

            is FlagFieldDefinition          -> {
                val label = formatLabel(definition)
                FlagFieldState(
                    definition = definition,
                    label = label,
                    selected = definition.preselected ?: false
                )
            }

            is DeterministicFieldDefinition -> {
                val label = formatLabel(definition)
                // The right side still reads the values parameter. The first FieldValues whose id
                // equals valuesField wins, and a missing match or null values gives an empty
                // option list.
                val values = values.find { it.id == definition.valuesField }?.values?.map {
                    DeterministicFieldValue(it)
                } ?: emptyList()
                DeterministicFieldState(
                    definition = definition,
                    label = label,
                    values = values,
                    selectedIndex = null
                )
            }
        }
    }

}
