package com.lanrevo.nespresso.idp.register.nativereg.progressive.data

/**
 * Discriminator values naming which field definition type a JSON entry deserializes to.
 */
internal const val TYPE_FLAG_FIELD = "FlagFieldDefinition"
internal const val TYPE_TEXT_FIELD = "TextFieldDefinition"
