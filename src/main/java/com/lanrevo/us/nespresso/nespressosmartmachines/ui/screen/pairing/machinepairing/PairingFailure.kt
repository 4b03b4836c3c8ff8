/*
 * Describes what to show when pairing fails: a title, description, error code, tips and a video,
 * all defaulted.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.Video

data class PairingFailure(
    val errorTitle: String? = null,
    val errorDescription: String? = null,
    val video: Video? = Video(),
    val tipItems: List<TipItem> = listOf(),
    val errorCode: String? = null
)
