/*
 * Converts a nullable reported code to a MilkUnitStatus, never null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.model

fun Int?.toMilkUnitStatus(): MilkUnitStatus = MilkUnitStatus.fromCode(this)
