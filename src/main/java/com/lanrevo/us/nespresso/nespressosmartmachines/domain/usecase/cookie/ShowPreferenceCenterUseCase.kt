/*
 * Opens the consent preference centre on the given activity each time it is invoked. Unlike the
 * banner use case, it checks no condition first.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.cookie

import androidx.appcompat.app.AppCompatActivity
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.cookie.CookieConsentRepository
import javax.inject.Inject

class ShowPreferenceCenterUseCase @Inject constructor(
    private val cookieConsentRepository: CookieConsentRepository
) {

    suspend operator fun invoke(activity: AppCompatActivity) {
        cookieConsentRepository.showPreferenceCenterUi(activity)
    }
}
