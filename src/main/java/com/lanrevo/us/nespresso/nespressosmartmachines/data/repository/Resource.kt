/*
 * Holds an operation's outcome as a status tag plus either data or error details, built through
 * the two companion factories.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

data class Resource<out T>(
    val status: Status,
    val data: T? = null,
    val errorBody: String? = null,
    val errorCode: String? = null,
    val errorResponse: Throwable? = null
) {
    companion object {
        /**
         * Data may be null here, so a SUCCESS status alone promises no payload.
         */
        fun <T> success(data: T? = null): Resource<T> {
            return Resource(status = Status.SUCCESS, data = data, errorBody = null)
        }

        fun <T> error(
            errorBody: String? = null,
            errorCode: String? = null,
            errorResponse: Throwable? = null
        ): Resource<T> {
            // Data is always null on error, and each of the three error fields may be null too.
            return Resource(
                status = Status.ERROR, data = null, errorBody = errorBody,
                errorCode = errorCode, errorResponse = errorResponse
            )
        }
    }

    enum class Status {
        SUCCESS,
        ERROR
    }
}
