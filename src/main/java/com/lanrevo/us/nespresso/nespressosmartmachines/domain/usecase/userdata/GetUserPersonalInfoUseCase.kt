/*
 * Narrows the user-data repository's state stream to its personal-info part, passing the loading
 * flag and error through unchanged.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.userdata

import com.lanrevo.nespresso.model.user.PersonalInfoResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.LoaderState
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetUserPersonalInfoUseCase @Inject constructor(
    private val userDataRepository: UserDataRepository
) {

    /**
     * Unlike a filtering map, every upstream state emits one output; missing data simply becomes
     * null, so loading and error states still arrive.
     */
    operator fun invoke(): Flow<LoaderState<PersonalInfoResponse>> =
        userDataRepository.state.map { loaderState ->
            LoaderState(
                loaderState.isLoading,
                loaderState.data?.personalInfo,
                loaderState.error
            )
        }
}
