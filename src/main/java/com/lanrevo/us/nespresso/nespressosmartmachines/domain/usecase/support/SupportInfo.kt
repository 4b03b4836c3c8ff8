/*
 * Holds contact fields copied from ContactUsInformation plus instruction-video data. Every field
 * is nullable and mutable, so GetContactUsInfoUseCase can set instructionsVideos after mapping.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.support

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.InstructionsVideoResponse

data class SupportInfo(
    var contactPhoneAvailability: String?,
    var contactWhatsappLink: String?,
    var contactPhoneNumber: String?,
    var contactPhoneNumber2: String?,
    var contactFaxNumber: String?,
    var contactAddress: String?,
    var instructionsVideos: InstructionsVideoResponse?
)
