/*
 * Models authentication as either a single authenticated state or an unauthenticated one carrying
 * its reason.
 */
package com.lanrevo.nespresso.idp.model.auth

sealed interface AuthStatus {
    data object Authenticated : AuthStatus

    data class Unauthenticated(
        val reason: UnauthenticatedReason
    ) : AuthStatus
}
