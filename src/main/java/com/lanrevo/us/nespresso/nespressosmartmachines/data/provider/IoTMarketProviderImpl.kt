/*
 * Supplies the market code as the persisted environment's location. It is read fresh on each
 * access, so a changed environment shows at once.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.provider

import com.lanrevo.us.nespresso.iot.provider.IoTMarketProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentEnvironmentDataSource

import javax.inject.Inject

class IoTMarketProviderImpl @Inject constructor(
    private val environmentDataSource: PersistentEnvironmentDataSource
) : IoTMarketProvider {
    override val marketCode: String
        get() = environmentDataSource.environmentData.location
}
