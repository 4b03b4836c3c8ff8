/*
 * Lets Gson read three error-body shapes into one ErrorWrapper list, so callers handle errors the
 * same way whatever the server sent.
 */
package com.lanrevo.nespresso.mapping

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.lanrevo.nespresso.response.ErrorResponse
import java.lang.reflect.Type

/**
 * Reads an error body into an [ErrorWrapper]: the usual `{"errors": [...]}`, a bare list of
 * errors, or a single error object.
 */
class ErrorResponseDeserializer : JsonDeserializer<ErrorWrapper> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ErrorWrapper {
        val list = when {
            json.isJsonArray -> json.asJsonArray
            // An object whose errors member is missing or is not an array falls through to the
            // single-error case.
            json.isJsonObject && json.asJsonObject.get("errors")?.isJsonArray == true ->
                json.asJsonObject.getAsJsonArray("errors")
            else -> null
        }
        val errors = list?.map { context.deserialize<ErrorResponse>(it, ErrorResponse::class.java) }
            ?: listOfNotNull(json.takeIf { it.isJsonObject }?.let { context.deserialize<ErrorResponse>(it, ErrorResponse::class.java) })
        return ErrorWrapper(errors)
    }
}
