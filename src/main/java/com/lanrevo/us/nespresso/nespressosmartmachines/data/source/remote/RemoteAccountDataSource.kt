/*
 * Declares the remote account operations. Login and registration give an access token, while
 * session, password, email, deletion and name changes report success or failure in a Result.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote

import androidx.appcompat.app.AppCompatActivity

import com.lanrevo.nespresso.idp.model.auth.AccessToken
import com.lanrevo.nespresso.idp.model.user.UpdateEmailStatus
import com.lanrevo.nespresso.response.Empty

@SuppressWarnings("TooManyFunctions")
interface RemoteAccountDataSource {
    suspend fun login(
        email: String,
        password: String
    ): Result<AccessToken>

    suspend fun register(
        activity: AppCompatActivity,
        legalUrl: String
    ): Result<AccessToken>

    suspend fun logout(): Result<Empty>

    suspend fun isLoggedIn(): Boolean

    suspend fun updatePassword(
        oldPassword: String,
        newPassword: String,
        country: String
    ): Result<Empty>

    suspend fun updateEmail(email: String): Result<UpdateEmailStatus>

    suspend fun recoverPassword(email: String): Result<Empty>

    suspend fun deleteUser(): Result<Empty>

    /**
     * It is not suspending and returns nothing, unlike the other operations, so it can be called
     * from code that is not a coroutine.
     */
    fun clearAuthenticationData()

    suspend fun updateUserName(firstName: String, lastName: String): Result<Unit>
}
