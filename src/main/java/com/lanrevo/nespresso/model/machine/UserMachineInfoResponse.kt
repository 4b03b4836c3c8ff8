package com.lanrevo.nespresso.model.machine

/**
 * Response model for user machine info.
 */
data class UserMachineInfoResponse(
    val machineid: String,
    val brand: String,
    val machinefw: String,
    val connectivityfw: String,
    val recipeversion: String
)
