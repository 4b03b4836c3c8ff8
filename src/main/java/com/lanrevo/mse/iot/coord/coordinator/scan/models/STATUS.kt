/*
 * Two states, FREE and BUSY, with no data or behaviour of their own.
 */
package com.lanrevo.mse.iot.coord.coordinator.scan.models

enum class STATUS { FREE, BUSY }
