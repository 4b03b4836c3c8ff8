/*
 * Keeps the pairing flow type in memory only; it starts as "ONBOARDING", and assigning null
 * restores that value.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent

import javax.inject.Inject

class PersistentPairingDataSourceImpl @Inject constructor() : PersistentPairingDataSource {
    override var flowType: String? = "ONBOARDING"
        set(flow) { field = flow ?: "ONBOARDING" }
}
