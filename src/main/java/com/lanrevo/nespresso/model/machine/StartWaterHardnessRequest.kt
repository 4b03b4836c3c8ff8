package com.lanrevo.nespresso.model.machine

/**
 * Request model carrying the water hardness setting.
 */
data class StartWaterHardnessRequest(
    val hardness: String
)
