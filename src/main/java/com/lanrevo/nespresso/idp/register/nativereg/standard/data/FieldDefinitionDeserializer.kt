/*
 * Lets Gson build the right FieldDefinition subclass from polymorphic JSON. It reads the object's
 * "type" string to pick a concrete class, then has the context deserialise the same object as that
 * class.
 */
package com.lanrevo.nespresso.idp.register.nativereg.standard.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.lanrevo.nespresso.idp.register.nativereg.standard.domain.FieldDefinition
import java.lang.reflect.Type

internal class FieldDefinitionDeserializer : JsonDeserializer<FieldDefinition> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): FieldDefinition {
        val jsonObject = json.asJsonObject

        // A missing "type" member leads to a NullPointerException here. An unknown value throws,
        // so one unsupported field fails the whole parse.
        val type: Class<out FieldDefinition> =
            when (jsonObject.get("type").asString) {
                "DeterministicFieldDefinition" -> FieldDefinition.DeterministicFieldDefinition::class.java
                "TextFieldDefinition" -> FieldDefinition.TextFieldDefinition::class.java
                "FlagFieldDefinition" -> FieldDefinition.FlagFieldDefinition::class.java
                else -> throw RuntimeException("Unsupported dynamic field type")
            }
        return context.deserialize(jsonObject, type)
    }
}
