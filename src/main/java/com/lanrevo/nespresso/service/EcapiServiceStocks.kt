/*
 * Declares one suspending stock query. Omitting availabilityType requests
 * StockAvailabilityType.ALL.
 */
package com.lanrevo.nespresso.service

import com.lanrevo.nespresso.model.stock.Stock
import com.lanrevo.nespresso.model.stock.StockAvailabilityType

interface EcapiServiceStocks {
    suspend fun getStocks(availabilityType: StockAvailabilityType = StockAvailabilityType.ALL): Result<List<Stock>>
}
