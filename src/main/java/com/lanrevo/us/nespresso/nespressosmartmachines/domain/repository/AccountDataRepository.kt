/*
 * Declares the account operations. Login and registration return an AccessToken wrapped in Result.
 * Logout, deletion, password recovery and profile edits also report through Result. isLoggedIn is
 * the only suspend call that returns a plain Boolean. The brute-force penalty end time and the
 * pending email validation time are millisecond Long values, written through synchronous setters
 * and read back through nullable getters.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

import androidx.appcompat.app.AppCompatActivity
import com.lanrevo.nespresso.idp.model.auth.AccessToken
import com.lanrevo.nespresso.response.Empty
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.account.EditEmailStatus

interface AccountDataRepository {

    suspend fun logout(): Result<Empty>

    suspend fun deleteUser(): Result<Empty>

    fun clearAuthenticationData()

    suspend fun login(email: String, password: String): Result<AccessToken>

    suspend fun recoverPassword(email: String): Result<Empty>

    /**
     * Registration is the only call that takes an activity, so it must be started from a live
     * screen.
     */
    suspend fun register(activity: AppCompatActivity, legalUrl: String): Result<AccessToken>

    suspend fun isLoggedIn(): Boolean

    suspend fun updatePassword(oldPassword: String, newPassword: String, country: String): Result<Empty>

    suspend fun updateUserName(firstName: String, lastName: String): Result<Unit>

    suspend fun updateEmail(email: String): Result<EditEmailStatus>

    fun clearBruteForcePenalty()

    fun setBruteForcePenaltyEndDateTime(millis: Long)

    fun getBruteForcePenaltyEndDateTime(): Long?

    fun setPendingEmailValidationTime(millis: Long)

    fun getPendingEmailValidationTime(): Long?
}
