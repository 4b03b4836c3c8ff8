/*
 * Names three consent kinds, used by PrivacyConsentRequest and PreferencesResponse.
 */
package com.lanrevo.nespresso.model.user

enum class PrivacyConsent {
    MarketResearch,
    DataProfiling,
    CrossBorderDataTransfer
}
