/*
 * Wraps a FieldValue so that its label supplies the Namable naming used to show a selectable
 * option.
 */
package com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.fields

import com.lanrevo.nespresso.component.Namable
import com.lanrevo.nespresso.idp.model.auth.FieldValue

data class DeterministicFieldValue(
    val fieldValue: FieldValue
) : Namable {
    override val naming: String
        get() = fieldValue.label
}
