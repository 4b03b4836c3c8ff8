/*
 * Closed set of registration failures; because they extend Throwable, each can be thrown or
 * carried as data, some holding message or HTTP details.
 */
package com.lanrevo.nespresso.idp.register.nativereg.common

import com.lanrevo.nespresso.response.HttpError

sealed class RegistrationError : Throwable() {
    data object LoginError : RegistrationError()
    data object UserCancelled : RegistrationError()
    data class General(val text: String) : RegistrationError()
    data class Network(val httpError: HttpError) : RegistrationError()
}
