/*
 * Defines the closed set of events this screen package can emit: argument-free events are data
 * objects with a single shared instance, and events carrying values are data classes. Because the
 * class is sealed, a Kotlin `when` over SupportEvent can be exhaustive without an else branch, so
 * adding a subtype requires updating every such `when`.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support

import android.content.Context
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.Video

sealed class SupportEvent {

    data class OnBack(val from: String) : SupportEvent()
    data object OnContactUsViaMail : SupportEvent()
    data object OnContactUsViaEmail : SupportEvent()
    /**
     * Unlike the other events, this one carries an Android Context to its handler.
     */
    data class OnFAQ(val context: Context) : SupportEvent()

    data object OnLostConnectivityAlertDismiss : SupportEvent()
    data object OnCheckInternetConnection : SupportEvent()
    data object OnInstructionsVideosSection : SupportEvent()
    data object OnVertuoUpCleaningPopupShown : SupportEvent()
    data class OnMachineTypeForInstructionsVideo(val selectedMachineType: String) : SupportEvent()
    data class OnInstructionsVideo(val video: Video) : SupportEvent()
    /**
     * Both values are passed through as given, because no range or unit check happens here.
     */
    data class OnTrackVideoProgressFunnelEvent(val percent: Double, val currentTime: Int) : SupportEvent()
    data object OnTrackVideoCompleteFunnelEvent : SupportEvent()

    //analytics
    data object OnTrackOpenWhatsappChatFunnelEvent : SupportEvent()
    data object OnTrackCallCustomerServiceFunnelEvent : SupportEvent()
    data object OnTrackInstructionsVideoStartFunnelEvent : SupportEvent()

    data object OnTrackContactUsByMailScreenEvent : SupportEvent()
    data object OnTrackFaqScreenEvent : SupportEvent()
    data object OnTrackInstructionsVideoListScreenEvent : SupportEvent()
    data object OnTrackInstructionsVideosEntryScreenEvent : SupportEvent()
    data object OnTrackInstructionsVideoScreen : SupportEvent()
    data object OnTrackSupportHomeScreenEvent : SupportEvent()
}
