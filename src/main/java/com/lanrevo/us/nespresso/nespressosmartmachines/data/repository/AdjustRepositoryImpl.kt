/*
 * Turns a deep link string into a Uri and hands it to the Adjust initializer, holding no state.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import android.net.Uri
import com.lanrevo.nespresso.core.deeplinks.adjust.AdjustInitializer
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AdjustRepository
import javax.inject.Inject

class AdjustRepositoryImpl @Inject constructor(
    private val adjustInitializer: AdjustInitializer
) : AdjustRepository {

    override fun processDeeplink(deeplink: String) {
        // Uri.parse does not validate, so malformed strings still reach the initializer.
        adjustInitializer.processDeeplink(Uri.parse(deeplink))
    }
}
