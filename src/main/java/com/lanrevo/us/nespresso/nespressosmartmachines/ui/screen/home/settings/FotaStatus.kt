/*
 * Closed set of eight singleton states; as data objects each prints its own name, and a when over
 * them needs no else branch.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

sealed class FotaStatus {
    data object Idle : FotaStatus()
    data object NotAvailable : FotaStatus()
    data object Available : FotaStatus()
    data object Started : FotaStatus()
    data object InProgress : FotaStatus()
    data object Completed : FotaStatus()
    data object Checking : FotaStatus()
    data object Error : FotaStatus()
}
