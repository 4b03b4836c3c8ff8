/*
 * Loads store data and instruction-video data, merges them into a SupportInfo and publishes the
 * outcome through a StateFlow. invoke is the producer: it awaits store data, resets the state to
 * Idle, fetches the videos, then sets Success or Error. Callers observe the result through
 * watchContactUsInfoState.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.support

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AssetRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.StoreDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class GetContactUsInfoUseCase @Inject constructor(
    private val storeDataRepository: StoreDataRepository,
    private val assetRepository: AssetRepository
) {
    /**
     * Starts as Idle, and only this class writes to it. New collectors get the latest value at
     * once.
     */
    private val stateFlow = MutableStateFlow<GetContactUsInfoUseCaseState>(GetContactUsInfoUseCaseState.Idle)

    suspend operator fun invoke()  {
            val storeDataResult = storeDataRepository.awaitData()
            val storeDataResponse = storeDataResult.getOrNull()
            // invoke sets Idle here rather than Loading, so observers never see Loading from this
            // class.
            stateFlow.value = GetContactUsInfoUseCaseState.Idle
            val instructionsVideos = assetRepository.getInstructionsVideoData()
            // A failed awaitData gives null from getOrNull, which leads to Error with a fixed
            // message. The fetched videos are then discarded.
            if (storeDataResponse!= null) {
                val supportInfo = storeDataResponse.contactUsInformation.mapToSupportInfo()
                // The mapper always leaves instructionsVideos null, so the videos are filled in
                // here on the mutable field.
                supportInfo.instructionsVideos = instructionsVideos
                stateFlow.value = GetContactUsInfoUseCaseState.Success(supportInfo)
            } else {
                stateFlow.value = GetContactUsInfoUseCaseState.Error(
                    "error"
                )
            }
        }

    fun watchContactUsInfoState(): StateFlow<GetContactUsInfoUseCaseState> = stateFlow
}
