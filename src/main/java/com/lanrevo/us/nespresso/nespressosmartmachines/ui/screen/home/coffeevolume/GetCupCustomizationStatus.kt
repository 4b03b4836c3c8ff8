/*
 * Four singleton status values for cup customization; because the class is sealed, a when over
 * them can be exhaustive.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

sealed class GetCupCustomizationStatus {
    data object Idle : GetCupCustomizationStatus()
    data object Loading : GetCupCustomizationStatus()
    data object Success : GetCupCustomizationStatus()
    data object Error : GetCupCustomizationStatus()
}
