/*
 * Builds a User by running three remote requests concurrently and hands that loading routine to a
 * shared loader delegate, which this class exposes as its own DataLoader by delegation. The init
 * block registers the routine while the object is constructed, so it is in place before any caller
 * reads state, data or awaitData, all of which read straight from the delegate. Two further
 * methods skip the cached user and wrap one remote personal-info call in a LoaderState whose first
 * argument is false.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import com.lanrevo.nespresso.model.user.PersonalInfoResponse
import com.lanrevo.nespresso.model.user.UpdatePersonalInfoRequest
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.RemoteUserDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.User
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.DataLoader
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.DataLoaderDelegate
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.LoaderState
import com.lanrevo.us.nespresso.nespressosmartmachines.util.allSuccess

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow

@Singleton
class UserDataRepositoryImpl @Inject constructor(
    private val loaderDelegate: DataLoaderDelegate<User>,
    private val remoteUserSource: RemoteUserDataSource
) : UserDataRepository, DataLoader<User> by loaderDelegate {

    init {
        @OptIn(ExperimentalCoroutinesApi::class)
        loaderDelegate.onLoadData {
            coroutineScope {
                // The three requests start concurrently, and each returns a Result, so a failed
                // request arrives as a value rather than as a thrown exception.
                val basicInfoAsync = async { remoteUserSource.getBasicInfo() }
                val personalInfoAsync = async { remoteUserSource.getPersonalInfo() }
                val addressesAsync = async { remoteUserSource.getAddresses() }

                if (allSuccess(basicInfoAsync, personalInfoAsync, addressesAsync)) {
                    Result.success(
                        User(
                            basicInfoAsync.getCompleted().getOrNull(),
                            personalInfoAsync.getCompleted().getOrNull(),
                            addressesAsync.getCompleted().getOrNull(),
                        )
                    )
                } else {
                    // For example, if only the personal-info request failed, its exception is
                    // reported; if no request carries an exception, a plain Exception is used
                    // instead.
                    val results = listOf(basicInfoAsync, personalInfoAsync, addressesAsync)

                    // Report the error of the first request that failed
                    val throwable = results.firstOrNull { it.getCompleted().exceptionOrNull() != null }
                        ?.getCompleted()
                        ?.exceptionOrNull()
                        ?: Exception()

                    Result.failure(throwable)
                }
            }
        }

    }

    /**
     * This and the two members below read through to the delegate, so they reflect loads run by
     * the routine registered in init.
     */
    override val state: StateFlow<LoaderState<User>>
        get() = loaderDelegate.state

    override val data: User?
        get() = loaderDelegate.data

    override suspend fun awaitData(): Result<User> {
        return this.loaderDelegate.awaitData()
    }

    /**
     * For example, a failed fetch yields LoaderState(false, null, error), and the user held by the
     * delegate is not changed here.
     */
    override suspend fun getFreshPersonalInfo(): LoaderState<PersonalInfoResponse> {
        return remoteUserSource.getPersonalInfo().fold(
            onSuccess = { value -> LoaderState(false, value, null) },
            onFailure = { error -> LoaderState(false, null, error) }
        )
    }

    /**
     * Only the language goes into the request, and the response is mapped the same way as in
     * getFreshPersonalInfo.
     */
    override suspend fun updatePersonalInfo(language: String): LoaderState<PersonalInfoResponse> {
        return remoteUserSource.updatePersonalInfo(UpdatePersonalInfoRequest(language)).fold(
            onSuccess = { call -> LoaderState(false, call, null) },
            onFailure = { error -> LoaderState(false, null, error) }
        )
    }

}
