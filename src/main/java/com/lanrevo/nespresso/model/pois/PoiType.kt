/*
 * Pairs each point type with a fixed string value; ALL sits beside the concrete types.
 */
package com.lanrevo.nespresso.model.pois

enum class PoiType(val value: String) {
    ALL("All"),
    BOUTIQUE("Boutique"),
    PICK_UP_POINT("Pick_Up_Point"),
    TRADE_POINT("Trade_Point"),
    POINT_OF_SALE("Point_Of_Sale")
}
