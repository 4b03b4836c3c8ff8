/*
 * Screen state with one flag; push notifications default to off.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.communication

data class CommunicationState(val pushNotificationsEnabled: Boolean = false)
