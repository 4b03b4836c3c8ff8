/*
 * Narrows the user-data repository's state stream to its basic-info part, passing the loading flag
 * and error through unchanged.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.userdata

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.LoaderState
import com.lanrevo.nespresso.model.user.BasicInfoResponse
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetUserBasicInfoUseCase @Inject constructor(
    private val userDataRepository: UserDataRepository
) {

    /**
     * Each upstream state yields exactly one output, so states with no data still emit, carrying
     * null data rather than being filtered.
     */
    operator fun invoke(): Flow<LoaderState<BasicInfoResponse>> =
        userDataRepository.state.map { loaderState ->
            LoaderState(
                loaderState.isLoading,
                loaderState.data?.basicInfo,
                loaderState.error
            )
        }
}
