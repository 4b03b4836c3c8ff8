package com.lanrevo.nespresso.model.machine

/**
 * Response model for user machine presence.
 */
data class UserMachinePresenceResponse(
    val Brand: Int,
    val MachineID: String,
    val LastUpdate: String?,
    val Connected: Boolean,
    val PrincipalID: String?
)
