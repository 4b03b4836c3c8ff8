/*
 * Turns an I/O failure into an ordinary HTTP response, so an interceptor can return an error
 * instead of throwing.
 */
package com.lanrevo.nespresso.interceptor

import com.google.gson.Gson
import com.lanrevo.nespresso.mapping.ErrorWrapper
import com.lanrevo.nespresso.response.ErrorResponse
import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * The response handed back instead of throwing when a request failed with [exception]: a 503
 * whose error body carries the exception's message, so the caller maps it like any error.
 */
fun Interceptor.Chain.createSyntheticResponse(exception: IOException): Response {
    // The body has the ErrorWrapper shape that ErrorResponseDeserializer reads. An exception with
    // no message yields one error whose detail is null.
    val body = Gson().toJson(ErrorWrapper(listOf(ErrorResponse(detail = exception.message))))
    return Response.Builder()
        .request(request())
        .protocol(Protocol.HTTP_1_1)
        .code(HttpURLConnection.HTTP_UNAVAILABLE)
        .message(exception.message ?: exception.javaClass.simpleName)
        .body(body.toResponseBody("application/json".toMediaType()))
        .build()
}
