/*
 * Groups customer configuration values in one immutable data class.
 */
package com.lanrevo.nespresso.model.customers

/**
 * The nested settings and both card limits are nullable, so callers must handle their absence,
 * while fullNameFormat, leClubEnabled and registrationMode are never null.
 */
data class CustomerConfigResponse(
        val addressAutoComplete: AddressAutoComplete?,
        val addressMap: AddressMap?,
        val addressValidation: AddressValidation?,
        val dataProtectionSettings: DataProtectionSettings?,
        val fullNameFormat: String,
        val leClubEnabled: Boolean,
        val maxNoOfCreditCardsAddedPerDay: Int?,
        val maxNoOfCreditCardsPerAccount: Int?,
        val registrationMode: String
)
