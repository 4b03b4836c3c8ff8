/*
 * Merges the auth, user and registration operations into one contract, together with the
 * configuration and authentication provider an implementation exposes.
 */
package com.lanrevo.nespresso.idp.service

import com.lanrevo.nespresso.idp.service.auth.AuthenticationProvider
import com.lanrevo.nespresso.idp.util.IdpConfiguration

interface IdpService : IdpServiceAuth, IdpServiceUser, IdpServiceRegister {

    val configuration: IdpConfiguration

    val authenticationProvider: AuthenticationProvider
}
