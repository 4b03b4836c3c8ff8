/*
 * Serves the user's addresses, basic info and personal info, and sends personal-info updates, by
 * passing each call unchanged to the injected EcapiService and returning its Result as is.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote

import com.lanrevo.nespresso.model.user.AddressesResponse
import com.lanrevo.nespresso.model.user.BasicInfoResponse
import com.lanrevo.nespresso.model.user.PersonalInfoResponse
import com.lanrevo.nespresso.model.user.UpdatePersonalInfoRequest
import com.lanrevo.nespresso.service.EcapiService
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton scope gives every injection point the same instance, which holds nothing but the
 * service reference.
 */
@Singleton
class RemoteUserDataSourceImpl @Inject constructor(
    private val service: EcapiService
) : RemoteUserDataSource {

    override suspend fun getAddresses(): Result<AddressesResponse> = service.getAddresses()

    override suspend fun getBasicInfo(): Result<BasicInfoResponse> = service.getBasicInfo()

    override suspend fun getPersonalInfo(): Result<PersonalInfoResponse> = service.getPersonalInfo()

    /**
     * No error handling is added here: whatever success or failure the service's Result carries
     * reaches the caller untouched.
     */
    override suspend fun updatePersonalInfo(request: UpdatePersonalInfoRequest)
            : Result<PersonalInfoResponse> = service.updatePersonalInfo(request)

}
