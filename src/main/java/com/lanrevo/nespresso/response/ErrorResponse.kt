/*
 * All five fields default to null, so a client-built error can set only what it knows; as a data
 * class, two errors are equal when every field matches.
 */
package com.lanrevo.nespresso.response

/**
 * One error of a failed call, as the server sends it in its "errors" list, or as the client
 * builds it when the call did not get that far.
 *
 * @param reason the server's reason, when it is one the app knows (read as [errorReason]).
 * @param message a human readable message.
 * @param code the server's error code, e.g. "lockedAccount".
 * @param detail further detail, e.g. the message of the exception that failed the call.
 * @param waitingSeconds how long a client must wait before trying again (brute-force threat).
 */
data class ErrorResponse(
    val reason: ErrorReason? = null,
    val message: String? = null,
    val code: String? = null,
    val detail: String? = null,
    val waitingSeconds: Int? = null,
) {
    /**
     * Returns reason as it is, so both names give the same value.
     */
    val errorReason: ErrorReason?
        get() = reason
}
