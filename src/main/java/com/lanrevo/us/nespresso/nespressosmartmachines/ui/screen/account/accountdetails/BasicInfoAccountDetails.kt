/*
 * Name and email section with its own loading flag; fields start null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.accountdetails

data class BasicInfoAccountDetails(
    val isLoading: Boolean = false,
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null
)
