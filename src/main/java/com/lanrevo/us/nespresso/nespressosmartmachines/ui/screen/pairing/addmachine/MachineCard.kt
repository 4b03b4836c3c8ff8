/*
 * Describes one selectable card on the add-machine screen: icon, title and description resources,
 * its AddMachineEvent, and whether a Bluetooth check applies.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.addmachine

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class MachineCard(
    @DrawableRes val iconRes: Int,
    @StringRes val titleRes: Int,
    @StringRes val descriptionRes: Int,
    val event: AddMachineEvent,
    val requiresBluetoothCheck: Boolean = false
)
