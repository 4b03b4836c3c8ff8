/*
 * Holds two nullable strings, origin and configDate, so either may be absent.
 */
package com.lanrevo.nespresso.model.machine

data class ConfigInfo(
    val origin: String?,
    val configDate: String?
)
