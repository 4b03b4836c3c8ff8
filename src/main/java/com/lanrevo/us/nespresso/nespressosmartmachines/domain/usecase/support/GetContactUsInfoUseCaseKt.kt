/*
 * Converts nullable contact information into a SupportInfo for GetContactUsInfoUseCase.
 */
@file:JvmName("GetContactUsInfoUseCaseKt")

package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.support

import com.lanrevo.nespresso.model.store.ContactUsInformation

/**
 * A null receiver gives a SupportInfo with every field null. instructionsVideos is always null
 * here.
 */
fun ContactUsInformation?.mapToSupportInfo() : SupportInfo {
    return SupportInfo(
        this?.contactPhoneAvailability,
        this?.contactWhatsappLink,
        this?.contactPhoneNumber,
        this?.contactPhoneNumber2,
        this?.contactFaxNumber,
        this?.contactAddress,
        null,
    )
}
