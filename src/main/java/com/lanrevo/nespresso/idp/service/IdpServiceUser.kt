/*
 * Declares password recovery by email; success carries no payload, only the Result outcome.
 */
package com.lanrevo.nespresso.idp.service

import com.lanrevo.nespresso.response.Empty

interface IdpServiceUser {
    suspend fun requestPasswordRecover(email: String): Result<Empty>
}
