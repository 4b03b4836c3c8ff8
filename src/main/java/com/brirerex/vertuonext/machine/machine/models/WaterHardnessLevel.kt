/*
 * Holds a water hardness level as a mutable Int, zero by default.
 */
package com.brirerex.vertuonext.machine.machine.models

data class WaterHardnessLevel(
    var level: Int = 0
)
