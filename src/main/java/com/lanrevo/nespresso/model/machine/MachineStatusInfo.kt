/*
 * Groups three nullable strings, NM, FWR and HWR, so any of them may be missing.
 */
package com.lanrevo.nespresso.model.machine

data class MachineStatusInfo(
    val NM: String?,
    val FWR: String?,
    val HWR: String?
)
