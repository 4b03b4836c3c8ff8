/*
 * Error list that Gson builds from an error body through ErrorResponseDeserializer.
 */
package com.lanrevo.nespresso.mapping

import com.google.gson.annotations.JsonAdapter
import com.lanrevo.nespresso.response.ErrorResponse

@JsonAdapter(ErrorResponseDeserializer::class)
data class ErrorWrapper(
        val errors: List<ErrorResponse>
)
