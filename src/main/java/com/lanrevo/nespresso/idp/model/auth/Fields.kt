/*
 * Bundles field definitions together with their grouped FieldValues lists in one value.
 */
package com.lanrevo.nespresso.idp.model.auth

import com.lanrevo.nespresso.idp.register.nativereg.standard.domain.FieldDefinition

data class Fields(
    val definitions: List<FieldDefinition>,
    val values: List<FieldValues>,
)
