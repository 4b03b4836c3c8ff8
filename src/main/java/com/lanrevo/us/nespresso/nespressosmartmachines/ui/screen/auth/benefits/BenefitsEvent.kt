/*
 * Lists the actions the benefits screen can send; the consent-banner event carries the activity it
 * needs.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.benefits

import androidx.appcompat.app.AppCompatActivity

sealed class BenefitsEvent {
    data object OnShowLocationLanguage : BenefitsEvent()
    data class OnShowConsentBanner(
        val activity: AppCompatActivity
    ) : BenefitsEvent()

    data object OnContinue : BenefitsEvent()
    data object OnTrackScreenEvent : BenefitsEvent()
}
