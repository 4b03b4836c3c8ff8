/*
 * Supplies the constants that ErrorResponse.reason can hold; because that field is nullable, a
 * missing reason has no constant here.
 */
package com.lanrevo.nespresso.response

/**
 * The reasons an error can carry: those the server names in an error's "reason" field, and
 * those the client sets when a body can't be read.
 */
enum class ErrorReason {
    BAD_BODY,
    NULL_BODY,
    BAD_TOKEN,
    WRONG_STORE,
    INACTIVE_ACCOUNT,
    BRUTE_FORCE_THREAT,
    EXPIRED_TOKEN,
}
