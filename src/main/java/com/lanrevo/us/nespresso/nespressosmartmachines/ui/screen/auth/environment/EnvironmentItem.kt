/*
 * Pairs a server environment with a selection flag that starts false; changing the flag also
 * changes equals and hashCode.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.ServerEnvironment

data class EnvironmentItem(val serverEnvironment: ServerEnvironment, var isSelected: Boolean = false)
