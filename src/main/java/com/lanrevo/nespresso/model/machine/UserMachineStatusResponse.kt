/*
 * Machine sync state: last updates, sync flag and reported status, each possibly null.
 */
package com.lanrevo.nespresso.model.machine

data class UserMachineStatusResponse(
    val lastDesiredUpdate: String?,
    val lastReportedUpdate: String?,
    val sync: Boolean?,
    val reported: ReportedStatus?
)
