/*
 * Shows the cookie consent banner on the given activity only when the consent repository says it
 * should. Otherwise it does nothing.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.cookie

import androidx.appcompat.app.AppCompatActivity
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.cookie.CookieConsentRepository
import javax.inject.Inject

class ShowConsentBannerUseCase @Inject constructor(
    private val cookieConsentRepository: CookieConsentRepository
) {

    suspend operator fun invoke(activity: AppCompatActivity) {
        // This check suspends, so call the use case from a coroutine, such as the activity's
        // lifecycle scope.
        if(cookieConsentRepository.shouldShowBanner()) {
            cookieConsentRepository.showBannerUi(activity)
        }
    }
}
