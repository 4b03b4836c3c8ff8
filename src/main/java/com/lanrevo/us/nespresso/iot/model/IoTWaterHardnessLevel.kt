package com.lanrevo.us.nespresso.iot.model

/**
 * The water hardness level set on a machine.
 */
data class IoTWaterHardnessLevel(
    val level: Int
)
