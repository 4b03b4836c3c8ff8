/*
 * Bundles a user's basic, personal and address responses into one value. Each part is nullable, so
 * callers must handle its absence.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.model

import com.lanrevo.nespresso.model.user.AddressesResponse
import com.lanrevo.nespresso.model.user.BasicInfoResponse
import com.lanrevo.nespresso.model.user.PersonalInfoResponse

data class User(
    val basicInfo: BasicInfoResponse?,
    val personalInfo: PersonalInfoResponse?,
    val addresses: AddressesResponse?
)
