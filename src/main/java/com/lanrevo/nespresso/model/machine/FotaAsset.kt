/*
 * Pairs two nullable strings, DT and FWR, and equality compares both.
 */
package com.lanrevo.nespresso.model.machine

data class FotaAsset(
    val DT: String?,
    val FWR: String?
)
