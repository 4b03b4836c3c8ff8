/*
 * Declares remote user-profile calls: reading addresses, basic info and personal info, and
 * updating personal info, each suspending and wrapping its response in a Result.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote

import com.lanrevo.nespresso.model.user.AddressesResponse
import com.lanrevo.nespresso.model.user.BasicInfoResponse
import com.lanrevo.nespresso.model.user.PersonalInfoResponse
import com.lanrevo.nespresso.model.user.UpdatePersonalInfoRequest

interface RemoteUserDataSource {

    suspend fun getAddresses(): Result<AddressesResponse>

    suspend fun getBasicInfo(): Result<BasicInfoResponse>

    suspend fun getPersonalInfo(): Result<PersonalInfoResponse>

    /**
     * Replies with the personal info after the update.
     */
    suspend fun updatePersonalInfo(request: UpdatePersonalInfoRequest): Result<PersonalInfoResponse>
}
