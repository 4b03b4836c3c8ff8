/*
 * Implements the account repository by routing each call to one of two sources: account actions
 * that return a Result or suspend go to the remote source, while two stored timestamps, the
 * pending email validation time and the brute-force penalty end time, are read and written on the
 * persistent source. The class keeps no state of its own. Every method except updateEmail passes
 * the source's result back unchanged.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import androidx.appcompat.app.AppCompatActivity
import com.lanrevo.nespresso.idp.model.auth.AccessToken
import com.lanrevo.nespresso.idp.model.user.UpdateEmailStatus
import com.lanrevo.nespresso.response.Empty
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentAccountDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.RemoteAccountDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.account.EditEmailStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AccountDataRepository
import javax.inject.Inject

class AccountDataRepositoryImpl @Inject constructor(
    private val remoteAccountDataSource: RemoteAccountDataSource,
    private val persistentAccountDataSource: PersistentAccountDataSource
) : AccountDataRepository {

    override suspend fun updatePassword(
        oldPassword: String,
        newPassword: String,
        country: String
    ): Result<Empty> {
        return remoteAccountDataSource.updatePassword(oldPassword, newPassword, country)
    }

    /**
     * The nullable value is returned as the persistent source holds it, so callers must handle a
     * missing timestamp.
     */
    override fun getPendingEmailValidationTime(): Long? =
        persistentAccountDataSource.pendingEmailValidationTime

    override fun setPendingEmailValidationTime(millis: Long) {
        persistentAccountDataSource.pendingEmailValidationTime = millis
    }

    override suspend fun updateUserName(firstName: String, lastName: String): Result<Unit> {
        return remoteAccountDataSource.updateUserName(firstName, lastName)
    }

    /**
     * This is not a suspend function, unlike logout, so it returns as soon as the remote source's
     * call returns.
     */
    override fun clearAuthenticationData() {
        remoteAccountDataSource.clearAuthenticationData()
    }

    override suspend fun deleteUser(): Result<Empty> {
        return remoteAccountDataSource.deleteUser()
    }

    override suspend fun login(email: String, password: String): Result<AccessToken> {
        return remoteAccountDataSource.login(email, password)
    }

    override suspend fun logout(): Result<Empty> {
        return remoteAccountDataSource.logout()
    }

    override suspend fun isLoggedIn(): Boolean {
        return remoteAccountDataSource.isLoggedIn()
    }

    /**
     * The activity and legal URL are forwarded untouched; the remote source decides how
     * registration uses them.
     */
    override suspend fun register(activity: AppCompatActivity, legalUrl: String): Result<AccessToken> {
        return remoteAccountDataSource.register(activity, legalUrl)
    }

    override suspend fun recoverPassword(email: String): Result<Empty> {
        return remoteAccountDataSource.recoverPassword(email)
    }

    override fun getBruteForcePenaltyEndDateTime(): Long? {
        return persistentAccountDataSource.bruteForcePenaltyEndDateTime
    }

    override fun setBruteForcePenaltyEndDateTime(millis: Long) {
        persistentAccountDataSource.bruteForcePenaltyEndDateTime = millis
    }

    override fun clearBruteForcePenalty() {
        // Setting the property to null, rather than to zero, is what lets
        // getBruteForcePenaltyEndDateTime return null afterwards.
        persistentAccountDataSource.bruteForcePenaltyEndDateTime = null
    }

    override suspend fun updateEmail(email: String): Result<EditEmailStatus> {
        // fold is needed because the success type changes from UpdateEmailStatus to
        // EditEmailStatus; a failure keeps its original throwable.
        return remoteAccountDataSource.updateEmail(email).fold(
            onSuccess = {
                val status = when (it) {
                    // Only EMAIL_VALIDATION_ENFORCED stays distinct; every other remote status
                    // maps to EMAIL_UPDATED.
                    UpdateEmailStatus.EMAIL_VALIDATION_ENFORCED -> EditEmailStatus.EMAIL_VALIDATION_ENFORCED
                    else -> EditEmailStatus.EMAIL_UPDATED
                }
                Result.success(status)
            },
            onFailure = { Result.failure(it) }
        )
    }
}
