/*
 * Builds UI state for one field definition, looking up its label, error text and test tag by id,
 * and falls back to 0 or "" for unknown ids.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.domain.mapper

import androidx.compose.ui.text.input.TextFieldValue
import com.lanrevo.nespresso.idp.model.auth.FlagFieldDefinition
import com.lanrevo.nespresso.idp.model.auth.TextFieldDefinition
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.state.ProgressiveDynamicFieldState.FlagFieldState
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.state.ProgressiveDynamicFieldState.TextFieldState

internal class ProgDynamicFieldsMapper {

    fun toFlagFieldState(definition: FlagFieldDefinition) = FlagFieldState(definition,
        stringIds[definition.id] ?: 0,
        definition.preselected,
        false, // prePreselectedReadOnly
        testTagsLabels[definition.id] ?: ""
    )

    /**
     * The fifth argument is true for the three password ids, so confirmPassword, which appears in
     * no map, gets label 0, error 0 and tag "" but still counts as a password.
     */
    fun toTextFieldState(definition: TextFieldDefinition) = TextFieldState(
        definition,
        stringIds[definition.id] ?: 0,
        definition.label,
        TextFieldValue(""),
        definition.id == ID_PASSWORD || definition.id == ID_PASSWORD_CONFIRM || definition.id == ID_PASSWORD_COMPANY,
        false,
        errorStringIds[definition.id] ?: 0,
        definition.mandatory,
        definition.maxLength,
        testTagsLabels[definition.id] ?: ""
    )
}
