/*
 * Sealed set of legal-screen actions, so a when over LegalEvent can cover every case without an
 * else.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.privacy

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

sealed class LegalEvent {

    /**
     * Payload-free events are objects; the rest carry what handling them needs.
     */
    data object OnBack : LegalEvent()
    data class OnUrlClick(val context: Context, val privacyURL: LegalURL) : LegalEvent()
    data object OnTrackLegalScreenEvent : LegalEvent()
    data class OnPrivacyChoices(val activity: AppCompatActivity) : LegalEvent()
    data object OnLostConnectivityAlertDismiss : LegalEvent()
}
