/*
 * Promotion screen state; the flag shows the lost-connectivity alert.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.ecommerceapp

data class EcommerceAppPromotionState(
    val showLostConnectivityAlert:Boolean = false
)
