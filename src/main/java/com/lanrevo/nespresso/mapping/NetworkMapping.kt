/*
 * Turns Retrofit responses into Result values and sorts failed HTTP calls into HttpError kinds.
 * toValueOrError runs the call. On a non-success status with an error body, it calls mapHttpError,
 * which parses the body with parseErrors and picks a subtype from the status code and the first
 * parsed error. Exceptions thrown by the call come back as failed Results instead of propagating.
 */
package com.lanrevo.nespresso.mapping

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.lanrevo.nespresso.response.Empty
import com.lanrevo.nespresso.response.ErrorReason
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.nespresso.response.HttpError
import okhttp3.ResponseBody
import retrofit2.Response
import java.net.UnknownHostException

fun <T> Response<T>.mapHttpError(): HttpError {
    // A missing error body gives an empty list here, so error falls back to a default
    // ErrorResponse.
    val errors = this.errorBody()?.parseErrors() ?: emptyList()
    val error = errors.firstOrNull() ?: ErrorResponse()

    // Status codes not listed, such as 400, give Unknown, which also keeps every parsed error.
    return when (this.code()) {
        401 -> HttpError.Unauthorized(error)
        429 -> {
            // A 429 is split by the parsed reason, so a brute-force block is told apart from plain
            // rate limiting.
            if (error.errorReason == ErrorReason.BRUTE_FORCE_THREAT)
                HttpError.BruteForceThreat(error)
            else
                HttpError.TooManyRequests(error)
        }
        500 -> HttpError.ServerError(error)
        403 -> {
            // Only a 403 whose error code is lockedAccount becomes LockedAccount; any other 403 is
            // Forbidden.
            if (error.code == "lockedAccount")
                HttpError.LockedAccount(error)
            else
                HttpError.Forbidden(error)
        }
        404 -> HttpError.NotFound(error)
        else -> HttpError.Unknown(error, errors)
    }
}

fun ResponseBody?.parseErrors(gson: Gson = Gson()): List<ErrorResponse> {
    // Each path returns at least one entry, so callers taking the first element always find one.
    if (this == null)
        return listOf(ErrorResponse())

    return try {
        // If Gson yields null, a single default entry is used.
        return gson.fromJson(this.charStream(), ErrorWrapper::class.java)?.errors ?: listOf(ErrorResponse())
    } catch (e: JsonSyntaxException) {
        // A malformed body becomes one error whose detail is the parser's message.
        listOf(ErrorResponse(detail = e.message))
    } catch (e: JsonIOException) {
        listOf(ErrorResponse(detail = e.message))
    }
}

/**
 * block should perform the call. Because T is reified, the Empty cast below is checked at run
 * time.
 */
inline fun <reified T> toValueOrError(block: () -> Response<T>): Result<T> {
    return try {
        val response = block()

        if (!response.isSuccessful) {
            return if (response.errorBody() != null)
                Result.failure(response.mapHttpError())
            else
                Result.failure(HttpError.Unknown(ErrorResponse(detail = "no error")))
        }

        // An empty body is only acceptable when the caller expects Empty
        val body = response.body() ?: return try {
            // The cast succeeds only when T accepts Empty. Otherwise the ClassCastException turns
            // into a NULL_BODY failure.
            Result.success(Empty() as T)
        } catch (exception: ClassCastException) {
            Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
        }

        try {
            Result.success(body)
        } catch (exception: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
        }
    } catch (exception: UnknownHostException) {
        // A failed host lookup is reported as UnknownHost, and any other exception as Unknown with
        // its message.
        Result.failure(HttpError.UnknownHost(ErrorResponse(detail = exception.message)))
    } catch (exception: Exception) {
        Result.failure(HttpError.Unknown(ErrorResponse(detail = exception.message)))
    }
}
