/*
 * Holds one water hardness choice: levelValue is null and selected is false unless given.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

data class WHOptionState(
    val levelValue: Int? = null,
    val selected: Boolean = false,
)
