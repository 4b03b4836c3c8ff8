/*
 * Forwards an analytics event name and optional parameters unchanged to the Firebase repository.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase

import android.os.Bundle
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.FirebaseRepository
import javax.inject.Inject

class TrackEventUseCase @Inject constructor(
    private val firebaseRepository: FirebaseRepository
) {
    /**
     * Parameters default to null for events without extra data.
     */
    fun execute(eventName: String, parameters: Bundle? = null) {
        firebaseRepository.trackEvent(eventName, parameters)
    }
}
