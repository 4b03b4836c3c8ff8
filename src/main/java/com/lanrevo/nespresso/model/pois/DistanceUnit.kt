/*
 * Four distance units, each paired with a short uppercase code string.
 */
package com.lanrevo.nespresso.model.pois

enum class DistanceUnit (val value: String)
{
    METERS("M"),
    KILOMETERS("KM"),
    MILES("MI"),
    YARDS("YD")
}
