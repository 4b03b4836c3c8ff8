/*
 * User actions from the e-commerce app promotion screen, handled by its ViewModel. The boutique
 * click carries the Context and link needed to open the app.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.ecommerceapp

import android.content.Context

sealed class EcommerceAppPromotionEvent {
    data object OnBack : EcommerceAppPromotionEvent()

    data object OnTrackEcommerceAppPromotionScreenEvent : EcommerceAppPromotionEvent()

    data object OnLostConnectivityAlertDismiss : EcommerceAppPromotionEvent()

    data class OnGetNespressoBoutiqueAppClick(
        val context: Context,
        val appLink: String,
    ) : EcommerceAppPromotionEvent()

}
