/*
 * Holds everything the support screen shows in one value: contact details, the selected machine,
 * instruction videos, machine types, the chosen contact type, machine type and video, and the
 * loading and popup flags.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.Video

/**
 * The three var selections can be reassigned on an existing instance, while every other field
 * changes only through copy.
 */
data class SupportState(
    val isLoading: Boolean = false,
    val whatsappLink: String = "",
    val customerServiceEmail: String = "",
    val customerServiceAddress: String = "",
    val faqUrl: String = "",
    val customerServicePhoneNumber: String = "",
    val customerServiceOpeningHours: String = "",
    val selectedMachine: UserMachine? = null,
    val instructionsVideos: ArrayList<Video> = arrayListOf(),
    val machinesTypes: ArrayList<String> = arrayListOf(),
    var selectedContactType: ContactType = ContactType.UNKNOWN,
    var selectedMachineType: String? = null,
    var selectedVideo: Video? = null,
    val showLostConnectivityAlert: Boolean = false,
    val showVertuoUpCleaningPopup: Boolean = false
)
