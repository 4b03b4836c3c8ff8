/*
 * Joins eight feature interfaces into one type, so one implementation serves every group of calls.
 */
package com.lanrevo.nespresso.service

import androidx.annotation.VisibleForTesting
import com.lanrevo.nespresso.util.EcapiConfiguration

interface EcapiService :
    EcapiServiceCustomers,
    EcapiServiceCms,
    EcapiServiceStores,
    EcapiServiceStocks,
    EcapiServiceMachines,
    EcapiServicePromotions,
    EcapiServiceRecipes,
    EcapiServicePois {
    /**
     * Annotated so that lint flags any use outside tests as access to a private member.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val configuration: EcapiConfiguration
}
