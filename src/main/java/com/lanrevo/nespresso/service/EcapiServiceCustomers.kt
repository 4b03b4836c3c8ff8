/*
 * Declares suspending customer-account calls for club status, configuration, selections,
 * addresses, basic and personal info, preferences and a wallet pass. Every read here takes no
 * argument. Create and update send a request object and return the resulting model in a Result.
 */
package com.lanrevo.nespresso.service

import com.lanrevo.nespresso.model.customers.CustomerConfigResponse
import com.lanrevo.nespresso.model.customers.CustomerSelectionResponse
import com.lanrevo.nespresso.model.user.Address
import com.lanrevo.nespresso.model.user.AddressesResponse
import com.lanrevo.nespresso.model.user.BasicInfoResponse
import com.lanrevo.nespresso.model.user.ClubStatusResponse
import com.lanrevo.nespresso.model.user.PersonalInfoResponse
import com.lanrevo.nespresso.model.user.PreferencesResponse
import com.lanrevo.nespresso.model.user.UpdatePersonalInfoRequest
import com.lanrevo.nespresso.model.user.UpdatePreferencesRequest
import com.lanrevo.nespresso.model.user.UpsertAddressRequest
import okhttp3.ResponseBody

interface EcapiServiceCustomers {
    suspend fun getClubStatus(): Result<ClubStatusResponse>
    suspend fun getCustomerConfig(): Result<CustomerConfigResponse>
    suspend fun getCustomerSelections(): Result<CustomerSelectionResponse>

    suspend fun getAddresses(): Result<AddressesResponse>

    /**
     * Create and update share UpsertAddressRequest. Only update also needs the addressId to
     * change.
     */
    suspend fun createAddress(data: UpsertAddressRequest): Result<Address>

    suspend fun updateAddress(addressId: String, data: UpsertAddressRequest): Result<Address>

    /**
     * Result<Unit> carries no data, so only success or failure can be checked.
     */
    suspend fun deleteAddress(addressId: String): Result<Unit>

    suspend fun getBasicInfo(): Result<BasicInfoResponse>

    suspend fun getPersonalInfo(): Result<PersonalInfoResponse>

    suspend fun updatePersonalInfo(data: UpdatePersonalInfoRequest): Result<PersonalInfoResponse>

    suspend fun getPreferences(): Result<PreferencesResponse>

    suspend fun updatePreferences(data: UpdatePreferencesRequest):  Result<PreferencesResponse>

    /**
     * Returns a raw okhttp ResponseBody rather than a parsed model. The body may be null even on
     * success, and a non-null body should be closed after reading.
     */
    suspend fun getPKPassForGoogleWallet(): Result<ResponseBody?>
}
