/*
 * Wraps the Vertuo SDK hardness level number, unchanged, into IoTWaterHardnessLevel.
 */
package com.lanrevo.us.nespresso.iot.mapper

import com.lanrevo.us.nespresso.iot.model.IoTWaterHardnessLevel
import com.brirerex.vertuonext.machine.machine.models.WaterHardnessLevel

fun WaterHardnessLevel.toIoTWaterHardnessLevel(): IoTWaterHardnessLevel {
    return IoTWaterHardnessLevel(level = this.level)
}
