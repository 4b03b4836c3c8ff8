package com.lanrevo.nespresso.model.machine

/**
 * Response model for user machine profile.
 */
data class UserMachineProfileResponse(
    val profileCode: String,
    val mappings: List<MachineMapping>?,
    val capabilities: List<MachineCapability>?
)
