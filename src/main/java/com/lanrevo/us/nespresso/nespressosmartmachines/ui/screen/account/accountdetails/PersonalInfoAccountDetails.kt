/*
 * Membership number section with its own loading flag; number starts null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.accountdetails

data class PersonalInfoAccountDetails(
    val isLoading: Boolean = false,
    val membershipNumber: String? = null
)
