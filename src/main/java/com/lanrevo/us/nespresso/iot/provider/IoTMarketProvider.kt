/*
 * Exposes a read-only market code string that implementers must supply.
 */
package com.lanrevo.us.nespresso.iot.provider

interface IoTMarketProvider {
    val marketCode: String
}
