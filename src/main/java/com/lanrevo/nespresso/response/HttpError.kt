/*
 * Defines a sealed Throwable hierarchy of HTTP failures, each carrying an optional ErrorResponse,
 * so callers can throw them and branch exhaustively with when.
 */
package com.lanrevo.nespresso.response

@Suppress("DEPRECATION")
sealed class HttpError(open val errorResponse: ErrorResponse?) : Throwable() {
  data class UnknownHost(override val errorResponse: ErrorResponse?) : HttpError(errorResponse)
  data class Unauthorized(override val errorResponse: ErrorResponse?) : HttpError(errorResponse)
  data class TooManyRequests(override val errorResponse: ErrorResponse?) : HttpError(errorResponse)
  data class NotFound(override val errorResponse: ErrorResponse?) : HttpError(errorResponse)
  data class ServerError(override val errorResponse: ErrorResponse?) : HttpError(errorResponse)
  data class Forbidden(override val errorResponse: ErrorResponse?) : HttpError(errorResponse)
  data class LockedAccount(override val errorResponse: ErrorResponse?) : HttpError(errorResponse)
  data class BruteForceThreat(override val errorResponse: ErrorResponse?) : HttpError(errorResponse)
  /**
   * With JvmOverloads, Java callers can omit arguments; errorsResponse defaults to a one-element
   * list of errorResponse, or an empty list when it is null.
   */
  data class Unknown @JvmOverloads constructor(
    @Deprecated("Use errorsResponse as there can be more than one error coming from API")
    override val errorResponse: ErrorResponse? = null,
    val errorsResponse: List<ErrorResponse> = errorResponse?.let(::listOf) ?: listOf()
  ) : HttpError(errorResponse)
}
