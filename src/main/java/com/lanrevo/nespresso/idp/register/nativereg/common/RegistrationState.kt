/*
 * Closed set of registration outcomes; its cases are internal, so outside this module only the
 * base type is visible.
 */
package com.lanrevo.nespresso.idp.register.nativereg.common

import com.lanrevo.nespresso.idp.model.auth.AccessToken

sealed class RegistrationState {

    internal data object Idle : RegistrationState()
    internal data class Success(val token: AccessToken) : RegistrationState()
    internal data class Error(val error: RegistrationError) : RegistrationState()
}
