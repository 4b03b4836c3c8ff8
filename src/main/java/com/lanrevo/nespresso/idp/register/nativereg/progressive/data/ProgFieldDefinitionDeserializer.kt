/*
 * Turns each JSON field definition into a concrete ProgressiveFieldDefinition by reading its type
 * tag and handing the same object back to Gson as the matching subclass, so flag and text
 * definitions can share one polymorphic list.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.lanrevo.nespresso.idp.model.auth.FlagFieldDefinition
import com.lanrevo.nespresso.idp.model.auth.ProgressiveFieldDefinition
import com.lanrevo.nespresso.idp.model.auth.TextFieldDefinition
import java.lang.reflect.Type

/**
 * These tag values are compared against the JSON "type" member, and any other value is rejected.
 */
internal const val TYPE_FLAG_FIELD = "FlagFieldDefinition"
internal const val TYPE_TEXT_FIELD = "TextFieldDefinition"

/**
 * Chooses the concrete progressive field definition from the "type" string, as
 * FieldDefinitionDeserializer does for the standard registration.
 */
internal class ProgFieldDefinitionDeserializer : JsonDeserializer<ProgressiveFieldDefinition> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ProgressiveFieldDefinition {
        val jsonObject = json.asJsonObject
        val type: Class<out ProgressiveFieldDefinition> =
            when (jsonObject.get("type").asString) {
                TYPE_FLAG_FIELD -> FlagFieldDefinition::class.java
                TYPE_TEXT_FIELD -> TextFieldDefinition::class.java
                else -> throw RuntimeException("Unsupported dynamic field type")
            }
        // Asking for the concrete class rather than typeOfT lets Gson use that subclass's adapter
        // instead of the abstract target type.
        return context.deserialize(jsonObject, type)
    }
}
