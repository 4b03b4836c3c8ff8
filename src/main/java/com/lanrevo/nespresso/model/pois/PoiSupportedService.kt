/*
 * Lists the services a point may support, as plain constants with no attached values.
 */
package com.lanrevo.nespresso.model.pois

enum class PoiSupportedService {
    RECYCLING, COFFEE_TASTING, VERTUO_PRODUCTS, CASH_ON_DELIVERY,
    REMOTE_BOOKING, BOUTIQUE_PICKUP, PROVIDER_PICKUP
}
