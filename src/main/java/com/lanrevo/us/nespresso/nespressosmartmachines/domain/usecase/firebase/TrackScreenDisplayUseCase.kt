package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase

import android.os.Bundle
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.FirebaseRepository
import javax.inject.Inject

/**
 * track the display of a new screen in firebase analytics
 */
class TrackScreenDisplayUseCase @Inject constructor(
    private val firebaseRepository: FirebaseRepository
) {
    /**
     * The parameters bundle is nullable but has no default here, so callers must pass null when
     * there is nothing to attach.
     */
    fun execute(screenName: String, parameters: Bundle?) {
        firebaseRepository.trackScreen(screenName, parameters)
    }
}
