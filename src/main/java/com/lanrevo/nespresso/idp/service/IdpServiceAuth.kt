/*
 * Declares the sign-in and account-upkeep operations, each suspending and returning a Result so
 * callers handle failure as a value. requestAuthorizationCode takes an auth token string with a
 * code challenge, and requestAccessToken takes an authorization code with a code verifier,
 * following the PKCE pattern.
 */
package com.lanrevo.nespresso.idp.service

import com.lanrevo.nespresso.idp.model.auth.AccessToken
import com.lanrevo.nespresso.idp.model.auth.AuthToken
import com.lanrevo.nespresso.idp.model.auth.AuthorizationCode
import com.lanrevo.nespresso.idp.model.user.UpdateEmailStatus
import com.lanrevo.nespresso.response.Empty

interface IdpServiceAuth {

    suspend fun requestToken(email: String, password: String): Result<AuthToken>

    suspend fun requestAuthorizationCode(authToken: String, codeChallenge: String): Result<AuthorizationCode>

    suspend fun requestAccessToken(authorizationCode: String, codeVerifier: String): Result<AccessToken>

    /**
     * Takes only the refresh token, so access can be renewed without the user's password.
     */
    suspend fun refreshAccessToken(refreshToken: String): Result<AccessToken>

    suspend fun revokeRefreshToken(accessToken: String, refreshToken: String): Result<Empty>

    suspend fun deleteUser(): Result<Empty>

    suspend fun updatePassword(oldPassword: String, newPassword: String, country: String): Result<Empty>

    suspend fun updateUserName(firstName: String, lastName: String): Result<Empty>

    suspend fun updateEmail(email: String): Result<UpdateEmailStatus>
}
